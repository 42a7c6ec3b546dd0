/*
 * Fetches the address list for the user named in shared preferences and shows it in a full-screen
 * dialog, from which one address can be picked for an AddComplaintFragment. showAddressListDialog
 * must be called first, because it stores the context, fragment, DataUtils and ReInitSession that
 * every later method reads. The REST request carries the stored user name and token. Its callback
 * saves the returned list in a field and builds the dialog, which shows each address as a tappable
 * card or shows an empty-state view. Tapping a card hands the address back to the fragment and
 * closes the dialog, while the add button opens DialogAddressNew. A second fetch path built on
 * HttpUtils and TransAsyncTaskPost can start a re-login through ReInitSession, whose success
 * callback re-runs the REST fetch.
 */
package com.evlerel.ncc.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Grid_Array;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.AddressListPojo;
import com.evlerel.ncc.mobile.pojos.AddressPOJO;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;
import com.evlerel.ncc.mobile.utils.widget.ArrowDrawer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements ReInitSession's callback interface so that a re-login started from this class reports
 * back here; the fields hold the state of the most recent showAddressListDialog call.
 */
public class DialogAddressList
        implements ReInitSession.ReInitSessionCommunicator {

    /**
     * The header views are public and stay null until setupViews looks them up in the dialog
     * layout; configHeader dereferences them, so calling it earlier throws a NullPointerException.
     */
    public ImageView imgMenu;
    public ImageView imgBack;
    public TextView txtCall;
    public TextView txtAppHeader;
    public ImageView imgHeaderLogo;
    /**
     * Replaced on each setupViews call; the click listeners read this field when they fire, so
     * they dismiss whichever dialog it refers to at that moment.
     */
    Dialog dialog;
    /**
     * Receives the selected address and has its shouldLoadAddress flag cleared when the dialog is
     * built.
     */
    AddComplaintFragment addComplaintFragment;
    DataUtils dataUtils;
    ReInitSession reInitSession;
    Context context;
    /**
     * Set only in the REST response callback and read back through getAddressList when the dialog
     * is built.
     */
    private ArrayList<AddressListPojo> addressList;

    /**
     * Switches the shared header layout to a back-only style: menu and call are removed, and the
     * logo is made invisible so it still keeps its space.
     */
    public void configHeader(Context context, String pageTitle) {
        imgMenu.setVisibility(View.GONE);
        imgHeaderLogo.setVisibility(View.INVISIBLE);
        txtCall.setVisibility(View.GONE);

        Resources res = context.getResources();
        // The back icon is drawn in code by ArrowDrawer, not loaded from a resource; it is stroked
        // in the white color resource and flipped.
        ArrowDrawer mBackDrawable = new ArrowDrawer(res);
        mBackDrawable.setStrokeColor(
                res.getColor(R.color.white));
        mBackDrawable.setFlip(true);
        mBackDrawable.setParameter(0.996F);

        imgBack.setImageDrawable(mBackDrawable);
        imgBack.setVisibility(View.VISIBLE);

        // A null title leaves the header text and its visibility as the layout defines them.
        if (pageTitle != null) {
            txtAppHeader.setText(pageTitle);
            txtAppHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point that stores the caller's context and fragment and then starts the fetch; the
     * dialog appears only later, from the network callback. Any exception during this setup is
     * printed and swallowed, so the caller gets no sign that it failed.
     */
    public void showAddressListDialog(final Context context,
                                      AddComplaintFragment addFragment) {
        try {
            this.context = context;
            this.addComplaintFragment = addFragment;
            dataUtils = DataUtils.getInstance(this.context);
            // Passing this registers the instance to receive onSessionInitSuceeded and
            // onSessionInitFailed.
            reInitSession = new ReInitSession(this.context, this);
            hitRestServiceToGetAddress(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the dialog from the address list already stored in the field, so it must
     * run after that field is set; the REST callback calls it only after assigning a non-null
     * list.
     */
    private void setupViews(final Context context) {

        addComplaintFragment.shouldLoadAddress = false;

        // A full-screen theme with no title. Together with the MATCH_PARENT layout and the
        // transparent background set below, the dialog covers the whole window with no blur behind
        // it.
        dialog = new Dialog(context,
                android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_addresses);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears only the blur flag by AND-ing with its complement, so every other window flag
        // keeps its value.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_2;
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        imgMenu = (ImageView) dialog.findViewById(R.id.imgHeaderMenu);
        imgBack = (ImageView) dialog.findViewById(R.id.imgHeaderBack);
        txtCall = (TextView) dialog.findViewById(R.id.txtCall);
        txtAppHeader = (TextView) dialog.findViewById(R.id.txtAppHeader);
        imgHeaderLogo = (ImageView) dialog.findViewById(R.id.imgHeaderLogo);
        // Must come after the five findViewById calls above, because configHeader dereferences the
        // fields they assign.
        configHeader(context, "Select Address");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout linAddresses = (LinearLayout) dialog.findViewById(R.id.layAddresses);

        View btnAdd = dialog.findViewById(R.id.btnAddAddress);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current dialog to the new-address dialog along with the context and
                // fragment.
                new DialogAddressNew().showAddressNewDialog(context, addComplaintFragment, dialog);
            }
        });

        // This local shadows the field of the same name and holds the same reference that
        // getAddressList returns.
        ArrayList<AddressListPojo> addressList = getAddressList();

        // An empty list hides the address section and shows the empty-state layout in its place.
        if (addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                String strCompleteAddress = getAddressString(addressList.get(i));

                // The cast requires the context to be an Activity; any other kind of context
                // throws ClassCastException here.
                View addressView = ((Activity) context)
                        .getLayoutInflater()
                        .inflate(R.layout.view_address_item, null);
                LinearLayout linAddrContainer = (LinearLayout) addressView.findViewById(R.id.linAddressContainer);
                TextView txtAddressTitle = (TextView) addressView.findViewById(R.id.txtAddressTitle);
                TextView txtAddressContent = (TextView) addressView.findViewById(R.id.txtAddressContent);

                // Titles count from one: the first item (i = 0) reads "Added Address 1".
                txtAddressTitle.setText("Added Address " + (i + 1));
                txtAddressContent.setText(strCompleteAddress);
                // The tag carries the address object to the click listener, which reads it back
                // from the clicked view rather than capturing the loop index.
                linAddrContainer.setTag(addressList.get(i));
                linAddrContainer.setBackgroundResource(R.drawable.bg_app_border);

                linAddrContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AddressListPojo addrSelected = (AddressListPojo) v.getTag();

                        // strDistrictId is static on AddComplaintFragment, so the chosen district
                        // is held on the class, not on this one fragment instance.
                        AddComplaintFragment.strDistrictId = addrSelected.getStrDistrict();

                        addComplaintFragment.setAddressText(addrSelected);

                        dialog.dismiss();
                    }
                });

                // Items are added in list order, so the on-screen order matches the order the
                // server returned.
                linAddresses.addView(addressView);
            }
            linAddresses.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.rootAddresses).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.layEmpty).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.rootAddresses).setVisibility(View.GONE);
            dialog.findViewById(R.id.layEmpty).setVisibility(View.VISIBLE);
        }
        // Runs before show so the status bar color is already changed when the dialog appears.
        FuncUtils.changeStatusBarColor(context);
        dialog.show();
    }


    /**
     * Joins the present parts in a fixed order: No, Level, Kampung, Simpang and Jalan with labels,
     * then mukim, district value and post code without labels, separated by ", ". A part is
     * skipped when it is null or its trimmed text is the literal "null"; an empty string is still
     * appended. Example: No "12", Floor "3", Jalan "Y", post code "1234" and the rest null give
     * "No 12, Level 3, Jalan Y, 1234". A null bean throws inside the try and returns "".
     */
    private String getAddressString(AddressListPojo searchAddressBean) {
        String strAddressWholeString = "";
        try {
            if (searchAddressBean.getStrNo() != null
                    && !(searchAddressBean.getStrNo().trim()
                    .equals("null"))) {
                strAddressWholeString += "No " + searchAddressBean.getStrNo();
            }
            if (searchAddressBean.getStrFloor() != null
                    && !(searchAddressBean.getStrFloor().trim()
                    .equals("null"))) {
                // Each part checks whether anything comes before it to decide whether to add the
                // leading comma.
                if (strAddressWholeString.length() != 0) {
                    strAddressWholeString += ", Level "
                            + searchAddressBean.getStrFloor();
                } else {
                    strAddressWholeString += "Level "
                            + searchAddressBean.getStrFloor();
                }
            }
            if (searchAddressBean.getStrKampung() != null
                    && !(searchAddressBean.getStrKampung().trim()
                    .equals("null"))) {
                if (strAddressWholeString.length() != 0) {
                    strAddressWholeString += ", Kampung "
                            + searchAddressBean.getStrKampung();
                } else {
                    strAddressWholeString += "Kampung "
                            + searchAddressBean.getStrKampung();
                }
            }
            if (searchAddressBean.getStrSimpang() != null
                    && !(searchAddressBean.getStrSimpang().trim()
                    .equals("null"))) {
                if (strAddressWholeString.length() != 0) {
                    strAddressWholeString += ", Simpang "
                            + searchAddressBean.getStrSimpang();
                } else {
                    strAddressWholeString += "Simpang "
                            + searchAddressBean.getStrSimpang();
                }
            }
            if (searchAddressBean.getStrJalan() != null
                    && !(searchAddressBean.getStrJalan().trim()
                    .equals("null"))) {
                if (strAddressWholeString.length() != 0) {
                    strAddressWholeString += ", Jalan "
                            + searchAddressBean.getStrJalan();
                } else {
                    strAddressWholeString += "Jalan "
                            + searchAddressBean.getStrJalan();
                }
            }
            if (searchAddressBean.getStrMukim() != null
                    && !(searchAddressBean.getStrMukim().trim()
                    .equals("null"))) {
                if (strAddressWholeString.length() != 0) {
                    strAddressWholeString += ", "
                            + searchAddressBean.getStrMukim();
                } else {
                    // When nothing comes before it, an unlabelled part replaces the empty string,
                    // which gives the same result as appending it.
                    strAddressWholeString = searchAddressBean.getStrMukim();
                }
            }
            if (searchAddressBean.getStrDistrictValue() != null
                    && !(searchAddressBean.getStrDistrictValue().trim()
                    .equals("null"))) {
                if (strAddressWholeString.length() != 0) {
                    strAddressWholeString += ", "
                            + searchAddressBean.getStrDistrictValue();
                } else {
                    strAddressWholeString = searchAddressBean
                            .getStrDistrictValue();
                }
            }
            if (searchAddressBean.getStrPostCode() != null
                    && !(searchAddressBean.getStrPostCode().trim()
                    .equals("null"))) {
                if (strAddressWholeString.length() != 0) {
                    strAddressWholeString += ", "
                            + searchAddressBean.getStrPostCode();
                } else {
                    strAddressWholeString = searchAddressBean.getStrPostCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strAddressWholeString;
    }

    /**
     * Reads user name and token from shared preferences, and a missing key gives an empty string
     * rather than an error; dataUtils and context must already be set by showAddressListDialog.
     */
    public WorkflowParamsReqBO getAddressWorkFlowParams() {
        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();

        String strUserId = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String strCurrentToken = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

        workflowParamsReqBO.setMethodName("AddressListMobTS");
        workflowParamsReqBO.setStrUserId(strUserId);
        workflowParamsReqBO.setStrToken(strCurrentToken);

        return workflowParamsReqBO;
    }

    private void hitRestServiceToGetAddress(final Context context) {
        // With no connection this returns quietly: no request is sent and no dialog or message
        // appears. Both the check and the task use the stored context field.
        if (CheckInternetActivity
                .checkInternetActivity(this.context)) {
            // Wraps the workflow parameters in a request body under the "TKTCoreTicketTS" service
            // name.
            String jsonReq = RequestBodyGenerator
                    .makeServerRequest(
                            "TKTCoreTicketTS",
                            getAddressWorkFlowParams());

            ServerConnectorAsyncTask mServerConnector = new ServerConnectorAsyncTask(
                    this.context,
                    new ServerConnectorAsyncTask.OnGotResultListener() {
                        @Override
                        public void onGotResult(JsonResponse json_response) {
                            // A null response or a null grid array ends the callback with no
                            // dialog and no message.
                            if (json_response != null
                                    && json_response.getGrid_array() != null) {
                                for (Grid_Array grid_array : json_response
                                        .getGrid_array()) {

                                    // setupViews runs once for every grid entry that has a
                                    // non-null list, and each such entry overwrites the field
                                    // before the dialog is built.
                                    if (grid_array.getAddressList() != null) {
                                        addressList = grid_array.getAddressList();
                                        setupViews(DialogAddressList.this.context);
                                    }
                                }
                            }
                        }
                    }, "Please Wait...");
            // The task runs asynchronously, so showAddressListDialog returns before any result
            // arrives.
            mServerConnector.execute(jsonReq);
        }
    }

    private ArrayList<AddressListPojo> getAddressList() {
        return addressList;
    }

    /**
     * Parses one address JSON object into an AddressPOJO. Every key is read before any setter
     * runs, so a missing key or malformed JSON throws JSONException, which is printed, and the
     * returned POJO has nothing set.
     */
    private AddressPOJO getRegisteredAddressPojoFromString(int index, String addrString) {
        AddressPOJO addressPOJO = new AddressPOJO();
        try {
            JSONObject childUserObject = new JSONObject(addrString);

            // Read only to fail early when the key is missing
            childUserObject
                    .getString("STRCUSTUNQID");
            String strDistrict = childUserObject
                    .getString("STRDISTRICT");
            String strPostCode = childUserObject
                    .getString("STRPOSTCODE");
            String strSimpang = childUserObject
                    .getString("STRSIMPANG");
            String strFloor = childUserObject
                    .getString("STRFLOOR");
            String strMukim = childUserObject
                    .getString("STRMUKIM");
            String strJalan = childUserObject
                    .getString("STRJALAN");
            String strAddrId = childUserObject
                    .getString("STRADDRID");
            String strAddrLine1 = childUserObject
                    .getString("STRADDRLINE1");
            String strKampung = childUserObject
                    .getString("STRKAMPUNG");

            addressPOJO.setAreaName(strMukim);
            addressPOJO.setDistrictName(strDistrict);
            addressPOJO.setId(strAddrId);
            addressPOJO.setPostCode(strPostCode);
            addressPOJO.setRoadName(strJalan);
            addressPOJO.setStreetNumber(strSimpang);
            addressPOJO.setVillageName(strKampung);
            addressPOJO.setAdd1(strAddrLine1);
            addressPOJO.setAdd2(strFloor);


            return addressPOJO;
        } catch (Exception e) {
            e.printStackTrace();
            return addressPOJO;
        }
    }

    /**
     * A second fetch path built on HttpUtils and TransAsyncTaskPost, with a progress indicator
     * shown through the application object and hidden again on each outcome. On status 200 the raw
     * result JSON is saved in shared preferences under "saved_addresses" and the dialog is built.
     * On any other status, a session-related message starts a re-login.
     */
    private void hitServiceToGetAddresses(final Context context) {
        // The outer catch hides the progress indicator for any exception raised while preparing or
        // starting the request, then prints the trace.
        try {
            if (FuncUtils.isNetworkAvailable(context)) {
                ((NCC) context
                        .getApplicationContext()).showProgress(context);
                HttpUtils httpUtils = HttpUtils.getInstance(context);

                String strUserId = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                String strCurrentToken = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

                // In this call the token comes before the user ID, the reverse of the order in
                // which they are read above.
                SoapToRest requestObject = httpUtils.getAddressRequestObject(
                        strCurrentToken, strUserId, "2"
                );

                TransAsyncTaskPost taskPost = new TransAsyncTaskPost(
                        context, requestObject.getData());
                taskPost.execute(requestObject.getUrl());
                taskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String result) {
                        try {
                            ((NCC) context
                                    .getApplicationContext()).hideProgress(context);

                            JSONObject jsonObject = new JSONObject(
                                    result);

                            // The status is read from the nested return object; a missing key
                            // throws and lands in the catch that shows the parsing notice.
                            int intAddrStatus = jsonObject
                                    .getJSONObject(
                                            "ns:getCustomerAddressDetailsResponse")
                                    .getJSONObject("ns:return").getInt(
                                            "ax271:status");

                            if (intAddrStatus == 200) {
                                try {
                                    String strAddrObjectString = jsonObject
                                            .getJSONObject(
                                                    "ns:getCustomerAddressDetailsResponse")
                                            .getJSONObject("ns:return")
                                            .getString(
                                                    "ax271:strResultJSON");

                                    // commit writes synchronously and its boolean result is
                                    // ignored; an exception here is caught locally, so setupViews
                                    // still runs afterwards.
                                    SharedPreferences.Editor spEdit =
                                            dataUtils.getSPref(context)
                                                    .edit();

                                    spEdit.putString(
                                            "saved_addresses",
                                            strAddrObjectString)
                                            .commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                setupViews(context);
                            } else {
                                FuncUtils.showToast(context, "Invalid Address Data!");
                                // The response message is matched by substring against three
                                // texts, "timeout", "Invalid Session" and "time out", and any
                                // match starts a re-login; other failures stop after the toast.
                                if (jsonObject
                                        .getJSONObject(
                                                "ns:getCustomerAddressDetailsResponse")
                                        .getJSONObject("ns:return")
                                        .getString("ax271:strResponseMsg")
                                        .contains("timeout")
                                        || jsonObject
                                        .getJSONObject(
                                                "ns:getCustomerAddressDetailsResponse")
                                        .getJSONObject(
                                                "ns:return")
                                        .getString(
                                                "ax271:strResponseMsg")
                                        .contains(
                                                "Invalid Session")
                                        || jsonObject
                                        .getJSONObject(
                                                "ns:getCustomerAddressDetailsResponse")
                                        .getJSONObject(
                                                "ns:return")
                                        .getString(
                                                "ax271:strResponseMsg")
                                        .contains("time out")) {
                                    // On success ReInitSession calls onSessionInitSuceeded, which
                                    // retries through the REST fetch rather than through this
                                    // method.
                                    reInitSession.hitServiceToLogin(context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((NCC) context
                                    .getApplicationContext()).hideProgress(context);
                            FuncUtils
                                    .showNotifyDialog(
                                            context,
                                            "NCC Notice!!!",
                                            "Error while parsing the data. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        ((NCC) context
                                .getApplicationContext()).hideProgress(context);
                        FuncUtils
                                .showNotifyDialog(
                                        context,
                                        "NCC Notice!!!",
                                        "Not able to connect with server to verify Login. Please Try later.");
                    }
                });
            } else {
                ((NCC) context
                        .getApplicationContext()).hideProgress(context);
                // No network: no request is made, and the user sees only a toast.
                FuncUtils.showToast(context, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            ((NCC) context
                    .getApplicationContext()).hideProgress(context);
            e.printStackTrace();
        }
    }

    /**
     * Called by ReInitSession after a successful re-login; it fetches again, reading the user name
     * and token from preferences anew.
     */
    @Override
    public void onSessionInitSuceeded() {
        hitRestServiceToGetAddress(context);
    }

    /**
     * Re-login failed: no further retry is made, and the user is shown a dialog asking to restart
     * the app.
     */
    @Override
    public void onSessionInitFailed() {

        FuncUtils.showInvalidSessionDialog(context, "NCC Notice!",
                "Invalid Session. Please restart app to proceed further!");
    }
}
