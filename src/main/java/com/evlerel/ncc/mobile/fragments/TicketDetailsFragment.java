/*
 * Shows one ticket's details and follow-up comments, and lets the user add a follow-up. The ticket
 * comes from the static Constants_ct fields strTicketId and selectedTrp, so these must be set
 * before the fragment is created. onCreateView calls setUpViews, which wires the submit button and
 * at once requests the ticket view. That request and the add-follow-up request both go through
 * RequestBodyGenerator and ServerConnectorAsyncTask to "TKTCoreTicketTS" with different method
 * names, and both redraw follow-ups through setupFollowupView. A second request path uses
 * HttpUtils with TransAsyncTaskPost or AsyncTaskPost and reads namespaced JSON replies directly.
 * ReInitSession reports re-login results back through the communicator callbacks.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskPost;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Grid_Array;
import com.evlerel.ncc.mobile.engine.Header_CacheBo;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.FollowupPOJO;
import com.evlerel.ncc.mobile.pojos.FollowupRestPojo;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.pojos.TicketRestPojo;
import com.evlerel.ncc.mobile.utils.Constants_ct;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the ReInitSession communicator so the helper created in onCreate can report whether a
 * session re-login worked.
 */
public class TicketDetailsFragment extends Fragment implements ReInitSession.ReInitSessionCommunicator {

    View rootView;
    private Bundle bundle;
    String json;

    TicketRestPojo ticketPOJO;

    EditText etComments;
    LinearLayout layTicketDetails;
    LinearLayout layFollowupDetails;
    ReInitSession reInitSession;

    DataUtils dataUtils;

    /**
     * Starts empty and is then set to the list passed to setupFollowupView, so it always refers to
     * the follow-ups from the latest reply that had any.
     */
    ArrayList<FollowupRestPojo> lstFollowups = new ArrayList<>();
    FollowupRestPojo selectedFollowupPojo;

    public static TicketDetailsFragment newInstance() {
        TicketDetailsFragment objFragment = new TicketDetailsFragment();
        return objFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reInitSession = new ReInitSession(getActivity(), this);

        // Read from the shared static selection that the ticket history grid sets on a tap; it may
        // be null, and the closed-status check in setupFollowupView only runs when it is not.
        ticketPOJO = Constants_ct.selectedTrp;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        // rootView must be assigned before this call, because setUpViews looks up every child view
        // through it.
        setUpViews();
        return rootView;
    }

    private void setUpViews() {

        // The header title is set only when the host is LandingActivity; with any other host the
        // title is left unchanged.
        if (getActivity() instanceof LandingActivity)
            ((LandingActivity) getActivity()).configHeader(true, "Ticket ID : " + Constants_ct.strTicketId);

        dataUtils = DataUtils.getInstance(getActivity());
        etComments = (EditText) rootView.findViewById(R.id.etComments);
        layTicketDetails = (LinearLayout) rootView.findViewById(R.id.layTicketDetails);
        layFollowupDetails = (LinearLayout) rootView.findViewById(R.id.layFollowupDetails);

        rootView.findViewById(R.id.btnSubmitFollowup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  Hide Keyboard
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() may return null, so its window token is read only when some
                // view has focus; without the check the call would throw.
                inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ?
                        null : getActivity().getCurrentFocus().getWindowToken(), 0);

                String comment = etComments.getText().toString();
                // Text that is only whitespace, such as "   ", trims to length 0, so an error is
                // shown on the field and no request is sent.
                if (comment == null || comment.trim().length() == 0) {
                    etComments.setError("Invalid Comment to add!");
                    return;
                } else {
                    // The comment travels inside the request body, so XML special characters are
                    // escaped first. For example, "a<b & c" is sent as "a&lt;b &amp; c".
                    comment = StringEscapeUtils.escapeXml(comment);

                    restServiceToUpdateFollowup(getActivity(),comment);
                }
            }
        });
        // Runs on every onCreateView; the header rows go into the freshly inflated
        // layTicketDetails, so rows from an earlier view are not repeated.
        restServiceToGetTicketDetails(getActivity());
    }

    /**
     * Parses a JSON array string whose objects carry FOLLOWUP_CMT and FOLLOWUP_DATE. Any parse
     * error ends the loop without a message and returns what was read so far; for example, if the
     * second of three objects lacks FOLLOWUP_DATE, the list holds one item.
     */
    private ArrayList<FollowupPOJO> getPojos(String f) {

        ArrayList<FollowupPOJO> lstPojo = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(f);
            for (int i = 0; i < json.length(); i++) {
                JSONObject j = json.getJSONObject(i);

                FollowupPOJO followupPOJO = new FollowupPOJO();
                followupPOJO.setfComment(j.getString("FOLLOWUP_CMT"));
                followupPOJO.setfDate(j.getString("FOLLOWUP_DATE"));

                lstPojo.add(followupPOJO);

            }
        } catch (Exception e) {

        }


        return lstPojo;
    }

    /**
     * For each follow-up it adds a date row, a comment row and a 1-pixel dark grey divider. Three
     * follow-ups therefore give nine child views. An empty list hides the container and shows
     * layEmpty instead. Errors are printed, and the views stay as far as they got.
     */
    protected void setupFollowupView(ArrayList<FollowupRestPojo> lstPojo) {
        try {
            lstFollowups = lstPojo;
            if (lstFollowups.size() > 0) {
                layFollowupDetails.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layEmpty).setVisibility(View.GONE);
                // Clears the old rows first, so a redraw after a new follow-up replaces the list
                // instead of adding to it.
                layFollowupDetails.removeAllViews();

                for (int i = 0; i < lstFollowups.size(); i++) {
                    FollowupRestPojo pojo = lstFollowups.get(i);
                    addProfileDetails(layFollowupDetails, "Follow Up Date", pojo.getF_Modified_Date());
                    addProfileDetails(layFollowupDetails, "Comment", pojo.getF_Comments());
                    View vw = new View(getActivity());
                    vw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    vw.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                    layFollowupDetails.addView(vw);
                }
            } else {
                layFollowupDetails.setVisibility(View.GONE);
                rootView.findViewById(R.id.layEmpty).setVisibility(View.VISIBLE);

            }

            // Hides the keyboard again, since this also runs after a follow-up is submitted and
            // the reply comes back.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ?
                    null : getActivity().getCurrentFocus().getWindowToken(), 0);

            if (ticketPOJO != null) {
                // The status check ignores case, so "Closed" or "closed" hides the comment field,
                // the submit button and the add-follow-up title. Any other status shows all three
                // again.
                if (ticketPOJO.getStatus().toUpperCase().equals("CLOSED")) {
                    etComments.setVisibility(View.GONE);
                    rootView.findViewById(R.id.btnSubmitFollowup).setVisibility(View.GONE);
                    rootView.findViewById(R.id.txtAddFollowupTitle).setVisibility(View.GONE);
                } else {
                    etComments.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.btnSubmitFollowup).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txtAddFollowupTitle).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends method initViewTicketMobTS only when the connectivity check passes; otherwise this
     * method sends nothing.
     */
    private void restServiceToGetTicketDetails(Context context) {
        if (CheckInternetActivity.checkInternetActivity(getActivity())) {
            WorkflowParamsReqBO reqBo = getWorkFlowParams();

            String sb = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", reqBo);

            ServerConnectorAsyncTask asyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse jsonResponse) {
                    if (jsonResponse != null) {

                        // Each non-null header entry adds three rows: created date, description
                        // and status. Two entries would therefore add six rows.
                        if (jsonResponse.getHdrcache() != null)
                            for (Header_CacheBo hdrCache : jsonResponse.getHdrcache()) {
                                if (hdrCache != null) {
                                    addProfileDetails(layTicketDetails, "Created Date", hdrCache.getDtcreatedDate());
                                    addProfileDetails(layTicketDetails, "Description", hdrCache.getStrComments());
                                    addProfileDetails(layTicketDetails, "Ticket Status", hdrCache.getTkt_status_val());

                                }
                            }

                        // Every grid entry that has follow-up details triggers a redraw, and each
                        // redraw clears the one before. If several entries carry follow-ups, the
                        // last one is what stays on screen.
                        if (jsonResponse.getGrid_array() != null)
                            for (Grid_Array grid : jsonResponse.getGrid_array()) {
                                if (grid.getFollowUpDtl() != null) {
                                    setupFollowupView(grid.getFollowUpDtl());
                                }
                            }
                    }
                }
            }, "Please Wait...");
            asyncTask.execute(sb);
        }
    }

    /**
     * User name and token come from shared preferences and default to "" when absent. The selected
     * ticket id is sent as the application id.
     */
    public WorkflowParamsReqBO getWorkFlowParams() {

        String strUserId = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String strUserToken = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

        WorkflowParamsReqBO reqBo = new WorkflowParamsReqBO();

        reqBo.setMethodName("initViewTicketMobTS");
        reqBo.setStrUserId(strUserId);
        reqBo.setStrToken(strUserToken);

        reqBo.setStrApplicationId(Constants_ct.strTicketId);
        return reqBo;
    }


    /**
     * A non-null success message means the insert worked: it is shown as a toast and the
     * follow-ups in the reply are drawn. Otherwise the failure message is shown. A null response
     * shows nothing.
     */
    private void restServiceToUpdateFollowup(Context context, String comment) {
        if (CheckInternetActivity.checkInternetActivity(getActivity())) {
            WorkflowParamsReqBO reqBo = getAddWorkFlowParams(comment);

            String sb = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", reqBo);

            ServerConnectorAsyncTask asyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse jsonResponse) {
                    if (jsonResponse != null) {
                        if (jsonResponse.getStrSuccessMsg() != null) {

                            Toast.makeText(getActivity(), jsonResponse.getStrSuccessMsg(), Toast.LENGTH_SHORT).show();
                            if (jsonResponse.getGrid_array() != null)
                                for (Grid_Array grid : jsonResponse.getGrid_array()) {
                                    if (grid.getFollowUpDtl() != null) {
                                        setupFollowupView(grid.getFollowUpDtl());
                                    }
                                }
                        } else {
                            Toast.makeText(getActivity(), jsonResponse.getStrFailureMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, "Please Wait...");
            asyncTask.execute(sb);
        }
    }

    /**
     * Builds the same fields as getWorkFlowParams, but uses method insertFollowUpMobTS and adds
     * the comment, which the click handler has already XML-escaped.
     */
    public WorkflowParamsReqBO getAddWorkFlowParams(String comment) {

        String strUserId = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String strUserToken = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

        WorkflowParamsReqBO reqBo = new WorkflowParamsReqBO();

        reqBo.setMethodName("insertFollowUpMobTS");
        reqBo.setStrUserId(strUserId);
        reqBo.setStrToken(strUserToken);

        reqBo.setStrApplicationId(Constants_ct.strTicketId);
        reqBo.setStrComment(comment);

        return reqBo;
    }


    /**
     * Inflates one label/value row from view_profile_details and appends it to the given
     * container. Both ticket header fields and follow-up entries use it. If anything throws, the
     * error is printed and that row is simply not added.
     */
    void addProfileDetails(LinearLayout layDetails, String label, String value) {

        try {
            View vwProfileRow = null;
            vwProfileRow = getActivity().getLayoutInflater().inflate(R.layout.view_profile_details, null);


            TextView titleLabel = (TextView) vwProfileRow.findViewById(R.id.txtPDtitle);
            TextView titleValue = (TextView) vwProfileRow.findViewById(R.id.txtPDvalue);

            titleLabel.setText(label);
            titleValue.setText(value);
            layDetails.addView(vwProfileRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing unless ticketPOJO is set. It shows progress, builds a follow-up request from
     * the stored user name and token, the comment and the ticket's MY_TKT_ID, and posts the data
     * to the URL given by the SoapToRest object.
     */
    private void hitServiceToUpdateFollowup(Context context, String comment) {
        try {
            if (ticketPOJO != null) {
                if (FuncUtils.isNetworkAvailable(context)) {
                    ((NCC) context.getApplicationContext()).showProgress(context);
                    HttpUtils httpUtils = HttpUtils.getInstance(context);

                    String userName = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                    String userToken = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
                    // The two "1" arguments are passed to getFollowUpRequestObject as they stand.
                    SoapToRest soapToRest = httpUtils.getFollowUpRequestObject(userToken, comment, "1", "1", ticketPOJO.getMY_TKT_ID(), userName);

                    final TransAsyncTaskPost asyncTaskPost = new TransAsyncTaskPost(context, soapToRest.getData());
                    asyncTaskPost.setShouldLoad(false);
                    asyncTaskPost.execute(soapToRest.getUrl());
                    asyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                        @Override
                        public void dataDownloadedSuccessfully(String output) {
                            try {

                                JSONObject j = new JSONObject(output);
                                // The status sits two levels deep under namespaced keys. A missing
                                // key throws, and that is handled by the outer catch below.
                                int status = j.getJSONObject("ns:updateFollowUpWrapperWSResponse").
                                        getJSONObject("ns:return").getInt("ax2195:status");
                                // Any status other than 200 or 500 counts as failure. For example,
                                // a 401 with the message "Invalid Session" hides progress, shows
                                // that message and starts a re-login. A 200 or a 500 reloads the
                                // ticket instead.
                                if (status != 200 && status != 500) {
                                    ((NCC) context.getApplicationContext()).hideProgress(context);
                                    FuncUtils.showToast(context,
                                            j.getJSONObject("ns:updateFollowUpWrapperWSResponse").
                                                    getJSONObject("ns:return").getString("ax2195:strResponseMsg"));
                                    // The re-login runs only if the message contains "timeout",
                                    // "Invalid Session" or "time out"; these matches are
                                    // case-sensitive.
                                    if (j.getJSONObject("ns:updateFollowUpWrapperWSResponse").
                                            getJSONObject("ns:return").getString("ax2195:strResponseMsg").contains("timeout") ||
                                            j.getJSONObject("ns:updateFollowUpWrapperWSResponse").
                                                    getJSONObject("ns:return").getString("ax2195:strResponseMsg").contains("Invalid Session") ||
                                            j.getJSONObject("ns:updateFollowUpWrapperWSResponse").
                                                    getJSONObject("ns:return").getString("ax2195:strResponseMsg").contains("time out"))
                                        reInitSession.hitServiceToLogin(context);
                                } else {
                                    try {
                                        // Reloads the ticket view so the list shows the new
                                        // follow-up.
                                        restServiceToGetTicketDetails(getActivity());
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                // Reached when the reply is not JSON or lacks an expected key:
                                // progress is hidden and a notice dialog is shown.
                                e.printStackTrace();
                                ((NCC) context.getApplicationContext()).hideProgress(context);
                                FuncUtils.showNotifyDialog(context, "NCC Notice!!!",
                                        "Error while parsing the data. Please Try later.");
                            }
                        }

                        @Override
                        public void dataDownloadFailed() {
                            ((NCC) context.getApplicationContext()).hideProgress(context);
                            // A failed transfer hides progress and shows a notice dialog; no retry
                            // is made.
                            FuncUtils.showNotifyDialog(context, "NCC Notice!!!",
                                    "Not able to connect with server to verify Login. Please Try later.");
                        }
                    });
                } else {
                    ((NCC) context.getApplicationContext()).hideProgress(context);
                    FuncUtils.showToast(context, "Please Check your Internet connection!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((NCC) context.getApplicationContext()).hideProgress(context);
        }
    }


    /**
     * Fetches the user's ticket history and caches the raw ticket JSON string in shared
     * preferences under "get_all_tickets". Only status 200 is handled; any other status just hides
     * progress.
     */
    public void hitServiceToGetAllTickets(Context context, final boolean shouldNotify) {
        try {
            if (FuncUtils.isNetworkAvailable(context)) {
                HttpUtils httpUtils = HttpUtils.getInstance(context);

                String userName = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                String userToken = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
                SoapToRest soapToRest = httpUtils.getTicketHistoryRequestObject(userToken, userName);
                final AsyncTaskPost asyncTaskPost = new AsyncTaskPost(context, soapToRest.getData());
                asyncTaskPost.setShouldLoad(false);
                asyncTaskPost.execute(soapToRest.getUrl());
                asyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String output) {
                        try {
                            ((NCC) context.getApplicationContext()).hideProgress(context);
                            JSONObject j = new JSONObject(output);
                            int status = j.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").
                                    getJSONObject("ns:return").getInt("ax241:status");
                            switch (status) {
                                case 200: {
                                    try {
                                        String response = j.getJSONObject("ns:fetchFollowClosedDetailsWSResponse").
                                                getJSONObject("ns:return").
                                                getString("ax241:strTicketJSON");
                                        // commit() writes synchronously, so the cached string is
                                        // stored before the dialog is shown and the comment field
                                        // is cleared.
                                        dataUtils.getSPref(context).edit().
                                                putString("get_all_tickets", response).commit();
                                        // shouldNotify decides whether the success dialog appears;
                                        // the comment field is cleared either way.
                                        if (shouldNotify) {
                                            FuncUtils.showNotifyDialog(context, "NCC Notice!!!", "Your Followup comment has been successfully updated");
                                        }
                                        etComments.setText("");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((NCC) context.getApplicationContext()).hideProgress(context);
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        ((NCC) context.getApplicationContext()).hideProgress(context);

                    }
                });
            } else {
                ((NCC) context.getApplicationContext()).hideProgress(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((NCC) context.getApplicationContext()).hideProgress(context);
        }
    }

    @Override
    public void onSessionInitFailed() {
        // A failed re-login leaves this screen unusable, so the user is told to restart the app.
        FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!",
                "Invalid Session. Please restart app to proceed further!");
    }

    /**
     * A successful re-login triggers no further action in this fragment.
     */
    @Override
    public void onSessionInitSuceeded() {
    }
}
