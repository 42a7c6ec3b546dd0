/*
 * Runs the app's login, district, ticket-history and department web calls and caches their results
 * in shared preferences. Most methods first check connectivity, then build a request from the user
 * name and token stored in preferences, post it on a background task, and handle the reply in a
 * listener. The listener reads a status under namespaced keys such as "ns:return", stores a result
 * string when that status is 200, and reports to the communicator given at construction. Failures
 * are reported with code -1, or with -10 when the server message mentions a timeout or an invalid
 * session. One ticket method opens the landing screen itself instead of calling back on success.
 */
package com.evlerel.ncc.mobile.utils.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskPost;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.Header_CacheBo;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.SoapToRest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is bound to one communicator and one action value. The request methods share no
 * state with each other beyond preferences, so they can be called in any order, and each reports
 * through that communicator.
 */
public class HttpFuncUtils {

    /**
     * Used only in the constructor to look up DataUtils; every request method takes its own
     * Context argument and uses that for network checks, preferences and tasks.
     */
    Context context;
    DataUtils dataUtils;
    HttpFuncUtilsCommunicator communicator;
    /**
     * Echoed as the first argument of every onSuccess call; the district and all-tickets handlers
     * also pass it as the code argument.
     */
    int action;

    public HttpFuncUtils(Context mContext, HttpFuncUtilsCommunicator communicator, int action) {
        this.context = mContext;
        // DataUtils is fetched once here and reused for every preference read and write in the
        // listeners below.
        dataUtils = DataUtils.getInstance(context);
        this.communicator = communicator;
        this.action = action;
    }

    /**
     * Despite the name this creates a new instance on each call, so two callers never share a
     * communicator or action.
     */
    public static HttpFuncUtils getInstance(Context mContext, HttpFuncUtilsCommunicator communicator, int action) {
        return new HttpFuncUtils(mContext, communicator, action);
    }

    /**
     * Login through the generic server connector, which yields a parsed JsonResponse instead of
     * raw text. Only success is ever reported from the listener: a null response, a null header
     * list or a list of only null entries ends without any callback, and when the network is
     * unavailable nothing is reported at all.
     */
    public void hitRestServiceToLogin(Context mContext, WorkflowParamsReqBO bo) {
        try {
            if (FuncUtils.isNetworkAvailable(mContext)) {
                HttpUtils.getInstance(mContext);
                // The service name plus the workflow bean become the request body passed to
                // execute.
                String requestObj = RequestBodyGenerator.makeServerRequest("CoreLoginService", bo);
                new ServerConnectorAsyncTask(mContext, new ServerConnectorAsyncTask.OnGotResultListener() {
                    @Override
                    public void onGotResult(JsonResponse jsonResponse) {
                        if (jsonResponse != null) {
                            if (jsonResponse.getHdrcache() != null) {
                                // only the first non-null header entry is evaluated
                                for (Header_CacheBo bo : jsonResponse.getHdrcache()) {
                                    if (bo != null) {
                                        Log.d("IsFirstLogin", String.valueOf(bo.getStrFirstLogin()));
                                        // The server's flag decides, and return stops the loop
                                        // after this first non-null entry.
                                        if (!"Y".equals(bo.getStrFirstLogin())) {
                                            // A flag other than exactly "Y" (including null or
                                            // lower-case "y", since equals is case-sensitive)
                                            // gives code -1; "Y" gives code 0. No message or JSON
                                            // is passed in either case.
                                            communicator.onSuccess(action, null, -1, null);
                                        } else {
                                            communicator.onSuccess(action, null, 0, null);
                                        }
                                        return;
                                    }
                                }
                            }
                        }

                    }
                }, "Please Wait...").execute(requestObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while building or starting the request land here; failures
            // inside the listener surface on the background callback instead.
            communicator.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Session login using the stored user name and token; on a 200 status it caches customer,
     * response and address data, marks the user logged in, and reports whether this is a
     * first-time login.
     */
    public void hitServiceToLogin(Context mContext) {

        try {
            if (FuncUtils.isNetworkAvailable(mContext)) {
                HttpUtils httpUtils = HttpUtils.getInstance(mContext);
                // Missing preferences default to empty strings, so the request is still sent and
                // the server decides whether it is valid.
                SoapToRest soapToRest = httpUtils.getLoginRequestObject(dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_NAME, ""), dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_TOKEN, ""));

                TransAsyncTaskPost loginTask = new TransAsyncTaskPost(mContext, soapToRest.getData());
                loginTask.setShouldLoad(false);
                loginTask.execute(soapToRest.getUrl());

                loginTask.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jObjResult = new JSONObject(data);
                            //status
                            if (jObjResult.getJSONObject("ns:loginSessionSyncWsResponse").getJSONObject("ns:return").getInt("ax2143:status") == 200) {

                                JSONArray customerArray = null;
                                try {
                                    // The customer field is itself JSON text, so it is parsed a
                                    // second time; only element 0 is kept, and an empty array
                                    // throws and falls into the catch.
                                    customerArray = new JSONArray(jObjResult.getJSONObject("ns:loginSessionSyncWsResponse").getJSONObject("ns:return").getString("ax2143:strCustomerJSON"));
                                    JSONObject obj = customerArray.getJSONObject(0);
                                    dataUtils.getSPref(mContext).edit().putString("login_customer_data", obj.toString()).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Writing an empty string replaces any customer data left from
                                    // an earlier login rather than leaving it in place.
                                    dataUtils.getSPref(mContext).edit().putString("login_customer_data", "").commit();
                                }

                                try {
                                    // The response field is parsed and re-serialised, so a
                                    // non-object string fails here and stores an empty value
                                    // instead.
                                    JSONObject responseObject = new JSONObject(jObjResult.getJSONObject("ns:loginSessionSyncWsResponse").getJSONObject("ns:return").getString("ax2143:strResponseJSON"));
                                    dataUtils.getSPref(mContext).edit().putString("login_response_data", responseObject.toString()).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dataUtils.getSPref(mContext).edit().putString("login_response_data", "").commit();
                                }

                                try {

                                    // As with customers, only the first address in the array is
                                    // cached.
                                    JSONArray addressArray = new JSONArray(jObjResult.getJSONObject("ns:loginSessionSyncWsResponse").getJSONObject("ns:return").getString("ax2143:straddrJSON"));
                                    JSONObject addressObject = addressArray.getJSONObject(0);
                                    dataUtils.getSPref(mContext).edit().putString("login_address_data", addressObject.toString()).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dataUtils.getSPref(mContext).edit().putString("login_address_data", "").commit();
                                }
                                // The three stores are independent, so one failing still leaves
                                // the others and this login flag written. This flag is set before
                                // the first-time check; if that key is missing the check throws
                                // after this point, and the caller gets onFailure while the stored
                                // data and flag remain.
                                DataUtils.getInstance(mContext).getSPref(mContext).edit().putBoolean("is_login", true).commit();
                                //check for flagfirstTimeLogin
                                if (jObjResult.getJSONObject("ns:loginSessionSyncWsResponse").getJSONObject("ns:return").getString("ax2143:isFirstTimeLogin").toUpperCase().equals("Y")) {
                                    communicator.onSuccess(action, null, -1, jObjResult);
                                } else {
                                    communicator.onSuccess(action, null, 0, jObjResult);
                                }
                            } else {
                                // A non-200 status writes no preferences and does not touch the
                                // login flag.
                                communicator.onFailure(-1, "Invalid Customer Data!");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            communicator.onFailure(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        communicator.onFailure(-1, "Not able to connect with server to verify Login. Please Try later.");
                    }
                });
            } else {
                // Offline is reported immediately, without creating a task.
                communicator.onFailure(-1, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            communicator.onFailure(-1, e.getMessage());
        }


    }

    /**
     * Fetches the district list and stores it as the raw result string; success reports the action
     * value as both action and code.
     */
    public void hitServiceToGetDistricts(Context mContext) {

        try {
            if (FuncUtils.isNetworkAvailable(mContext)) {
                HttpUtils httpUtils = HttpUtils.getInstance(mContext);
                String userName = dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                // This request takes the token first and the user name second.
                SoapToRest soapToRest = httpUtils.getDistrictRequestObject(dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_TOKEN, ""), userName);

                TransAsyncTaskPost districtTask = new TransAsyncTaskPost(mContext, soapToRest.getData());
                districtTask.execute(soapToRest.getUrl());

                districtTask.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jObjResult = new JSONObject(data);
                            //status
                            if (jObjResult.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getInt("ax279:status") == 200) {

                                try {
                                    // The string is stored as received, not parsed, so malformed
                                    // JSON is only detected by whoever reads "get_districts_data"
                                    // later.
                                    dataUtils.getSPref(mContext).edit().putString("get_districts_data", jObjResult.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getString("ax279:strResultJSON")).commit();

                                    communicator.onSuccess(action, null, action, jObjResult);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    communicator.onFailure(-1, e.getMessage());
                                }

                            } else {
                                // The match is case-sensitive: "request timeout" or "invalid
                                // token" gives -10 with the server text, but "Invalid Session"
                                // contains neither substring and falls through to the generic -1
                                // message.
                                if(jObjResult.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getString("ax279:strResponseMsg").contains("timeout") || jObjResult.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getString("ax279:strResponseMsg").contains("invalid")){
                                    communicator.onFailure(-10, jObjResult.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getString("ax279:strResponseMsg"));
                                }else {
                                    communicator.onFailure(-1, "Invalid District Data!");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike the ticket and department handlers, a parse error here passes
                            // the exception's own message.
                            communicator.onFailure(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        communicator.onFailure(-1, "Not able to connect with server. Please Try later.");
                    }
                });
            } else {
                communicator.onFailure(-1, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            communicator.onFailure(-1, e.getMessage());
        }

    }

    /**
     * Same ticket request as hitServiceToGetAllTickets, but on success it hides the progress
     * display and opens the landing screen directly instead of calling back.
     */
    public void hitRefreshServiceToGetAllTickets(Context mContext) {
        try {


            if (FuncUtils.isNetworkAvailable(mContext)) {
                HttpUtils httpUtils = HttpUtils.getInstance(mContext);
                String userName = dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                SoapToRest soapToRest = httpUtils.getTicketHistoryRequestObject(dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_TOKEN, ""), userName);

                AsyncTaskPost ticketsTask = new AsyncTaskPost(mContext, soapToRest.getData());
                ticketsTask.setShouldLoad(false);
                ticketsTask.execute(soapToRest.getUrl());

                ticketsTask.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jObjResult = new JSONObject(data);
                            //status
                            if (jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getInt("ax241:status") == 200) {

                                try {
                                    dataUtils.getSPref(mContext).edit().putString("get_all_tickets", jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strTicketJSON")).commit();
                                    ((NCC) mContext.getApplicationContext()).hideProgress(mContext);
                                    Intent i = new Intent(mContext, LandingActivity.class);
                                    Bundle b = new Bundle();
                                    // The Bundle carries "frag" = 5 to LandingActivity; the
                                    // meaning of 5 is decided there.
                                    b.putInt("frag", 5);
                                    i.putExtras(b);
                                    mContext.startActivity(i);
                                } catch (Exception e) {
                                    // An error after a successful status is only logged; the
                                    // communicator is not told, and the progress display stays if
                                    // the store or cast threw first.
                                    e.printStackTrace();

                                }

                            } else {
                                // Three case-sensitive substrings count as a session problem:
                                // "timeout", "time out" and "Invalid Session"; for example
                                // "Invalid Session Id" gives code -10 with the server text.
                                if(jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("timeout") || jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("Invalid Session") || jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("time out")){
                                    communicator.onFailure(-10, jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg"));
                                }else {
                                    communicator.onFailure(-1, "Invalid Ticket Data!");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse error in the reply is reported with a fixed message, so
                            // the exception's own text is only logged.
                            communicator.onFailure(-1, "Error while parsing the data. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        communicator.onFailure(-1, "Not able to connect with server. Please Try later.");
                    }
                });
            } else {
                communicator.onFailure(-1, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            communicator.onFailure(-1, e.getMessage());
        }


    }

    /**
     * Fetches the ticket history, caches it under "get_all_tickets" and reports success with the
     * action value as the code.
     */
    public void hitServiceToGetAllTickets(Context mContext) {
        try {
            if (FuncUtils.isNetworkAvailable(mContext)) {
                HttpUtils httpUtils = HttpUtils.getInstance(mContext);
                String userName = dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                SoapToRest soapToRest = httpUtils.getTicketHistoryRequestObject(dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_TOKEN, ""), userName);

                AsyncTaskPost ticketsTask = new AsyncTaskPost(mContext, soapToRest.getData());
                ticketsTask.setShouldLoad(false);
                ticketsTask.execute(soapToRest.getUrl());

                ticketsTask.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jObjResult = new JSONObject(data);
                            //status
                            if (jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getInt("ax241:status") == 200) {

                                try {
                                    dataUtils.getSPref(mContext).edit().putString("get_all_tickets", jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strTicketJSON")).commit();

                                    // The full parsed reply is passed along, so callers can read
                                    // fields beyond the cached ticket string.
                                    communicator.onSuccess(action, null, action, jObjResult);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    communicator.onFailure(-1, e.getMessage());
                                }

                            } else {
                                if(jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("timeout") || jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("Invalid Session") || jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("time out")){
                                    communicator.onFailure(-10, jObjResult.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").getJSONObject("ns:return").getString("ax241:strResponseMsg"));
                                }else {
                                    communicator.onFailure(-1, "Invalid Ticket Data!");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            communicator.onFailure(-1, "Error while parsing the data. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        communicator.onFailure(-1, "Not able to connect with server. Please Try later.");
                    }
                });
            } else {
                communicator.onFailure(-1, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            communicator.onFailure(-1, e.getMessage());
        }

    }

    /**
     * The department request takes the stored OUID separately from userName, which is read from
     * the user name pref, plus the token. Success is reported with code -1.
     */
    public void hitServiceToGetDepartments(Context mContext) {
        try {
            if (FuncUtils.isNetworkAvailable(mContext)) {
                HttpUtils httpUtils = HttpUtils.getInstance(mContext);
                String userName = dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                String token = dataUtils.getSPref(mContext).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
                // getOUID is read through DataUtils at call time, so it should already be stored
                // before this request runs.
                SoapToRest soapToRest = httpUtils.getDepartmentRequestObject(dataUtils.getOUID(mContext), token, userName);

                TransAsyncTaskPost departmentTask = new TransAsyncTaskPost(mContext, soapToRest.getData());
                departmentTask.execute(soapToRest.getUrl());

                departmentTask.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jObjResult = new JSONObject(data);
                            //status
                            if (jObjResult.getJSONObject("ns:getDepartmentListWSResponse").getJSONObject("ns:return").getInt("ax275:status") == 200) {
                                try {
                                    // Stored as the raw result string, the same way districts and
                                    // tickets are cached.
                                    dataUtils.getSPref(mContext).edit().putString("get_all_departments", jObjResult.getJSONObject("ns:getDepartmentListWSResponse").getJSONObject("ns:return").getString("ax275:strResultJSON")).commit();
                                    communicator.onSuccess(action, null, -1, jObjResult);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    communicator.onFailure(-1, e.getMessage());

                                }
                            } else {
                                // Uses the same three session and timeout substrings as the ticket
                                // handlers, not the lower-case "invalid" check used for districts.
                                if(jObjResult.getJSONObject("ns:getDepartmentListWSResponse").getJSONObject("ns:return").getString("ax275:strResponseMsg").contains("timeout") || jObjResult.getJSONObject("ns:getDepartmentListWSResponse").getJSONObject("ns:return").getString("ax275:strResponseMsg").contains("Invalid Session") || jObjResult.getJSONObject("ns:getDepartmentListWSResponse").getJSONObject("ns:return").getString("ax275:strResponseMsg").contains("time out")){
                                    communicator.onFailure(-10, jObjResult.getJSONObject("ns:getDepartmentListWSResponse").getJSONObject("ns:return").getString("ax275:strResponseMsg"));
                                }else {
                                    communicator.onFailure(-1, "Invalid Departments Data!");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // As in the ticket handlers, parse errors are reduced to a fixed
                            // message.
                            communicator.onFailure(-1, "Error while parsing the data. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        communicator.onFailure(-1, "Not able to connect with server. Please Try later.");
                    }
                });
            } else {
                communicator.onFailure(-1, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            communicator.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Callback pair through which every request method reports. Failure codes used here are -1 for
     * general errors and -10 for timeout or session messages from the server.
     */
    public interface HttpFuncUtilsCommunicator {
        /**
         * The message argument is null in every call made in this class; code is -1, 0 or the
         * action value, depending on the method.
         */
        void onSuccess(int action, String message, int code, JSONObject jsonObject);

        /**
         * The message is either fixed text, the server's response message (code -10) or an
         * exception's message, which may be null.
         */
        void onFailure(int code, String message);
    }

}
