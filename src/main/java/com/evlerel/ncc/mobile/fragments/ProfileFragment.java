/*
 * Shows the user's profile as title/value rows built at runtime and links to the profile editing
 * screen. Each time the view is created it sets the header, clears the two row containers and
 * fills them from values held by DataUtils and its SharedPreferences, so the screen shows whatever
 * was stored last. The class also serves as the ReInitSession communicator. When a district
 * request reports a timed-out or invalid session, it triggers a fresh login through ReInitSession,
 * whose result comes back through onSessionInitSuceeded or onSessionInitFailed.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment implements ReInitSession.ReInitSessionCommunicator {

    DataUtils dataUtils;
    LinearLayout layPersonalDetails, layUpdateProfileDetails;
    TextView txtEdit;
    ReInitSession reInitSession;

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();


        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataUtils = DataUtils.getInstance(getActivity());
    }


    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Created with this fragment as the communicator, so re-login results reach the two
        // callbacks below. It must exist before any request that may call hitServiceToLogin.
        reInitSession = new ReInitSession(getActivity(), this);

        SharedPreferences sharedPreferences = dataUtils.getSPref(getActivity());
        // Profile string stored under get_user_profile_data, or empty when nothing has been
        // stored.
        String result = sharedPreferences.getString("get_user_profile_data", "");
        setUpViews(result);
        return rootView;
    }


    private void setUpViews(String result) {
        // The header is set only when the host is a LandingActivity; any other host keeps its own
        // header.
        if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).configHeader(true, "My Profile");
        }

        dataUtils = DataUtils.getInstance(getActivity());

        layPersonalDetails = (LinearLayout) rootView.findViewById(R.id.layPersonalDetails);
        layUpdateProfileDetails = (LinearLayout) rootView.findViewById(R.id.layUpdateProfileDetails);

        // Clears any rows the layout file puts in the containers, so only the rows added below are
        // shown.
        layPersonalDetails.removeAllViews();
        layUpdateProfileDetails.removeAllViews();


        txtEdit = (TextView) rootView.findViewById(R.id.txtEdit);
        // Swaps in UpdateProfileFragment through the host's changeFragment with true as its flag.
        // The cast requires the host to be a LandingActivity.
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LandingActivity) getActivity()).changeFragment(UpdateProfileFragment.newInstance(), true);
            }
        });


        String name = dataUtils.getUserName(getActivity());
        dataUtils.getUniqueTypeValue(getActivity());
        String uniqueIdValue = dataUtils.getUniqueIDValue(getActivity());
        String email = dataUtils.getMail(getActivity());
        String mobile = dataUtils.getMobile(getActivity());
        dataUtils.getRegisteredAddress(getActivity());
        dataUtils.getAlternativeMobile(getActivity());

        SharedPreferences sharedPreferences = dataUtils.getSPref(getActivity());
        // The address comes straight from preferences under REGISTERED_ADDR, defaulting to empty.
        // It goes into the second container rather than the personal-details one.
        String address = sharedPreferences.getString(DataUtils.REGISTERED_ADDR, "");


        // Name, email, mobile and address are trimmed before display; the user ID is shown as
        // returned.
        addProfileDetails(layPersonalDetails, "Full Name", name.trim());
        addProfileDetails(layPersonalDetails, "User ID", uniqueIdValue);
        addProfileDetails(layPersonalDetails, "Email", email.trim());
        addProfileDetails(layPersonalDetails, "Mobile Number", mobile.trim());
        addProfileDetails(layUpdateProfileDetails, "Address", address.trim());

    }

    /**
     * Inflates one row from view_profile_details, fills in its title and value, and appends it to
     * the given container, so rows appear in call order. Any exception is printed and only that
     * row is skipped, so earlier rows stay in place.
     */
    void addProfileDetails(LinearLayout layDetails, String pd_title, String pd_value) {
        try {
            // Because no parent is passed to inflate, the row is built detached and gets its
            // layout parameters from the container when addView runs.
            View viewProfileDetails = getActivity().getLayoutInflater().inflate(R.layout.view_profile_details, null);
            TextView txtPdTitle = (TextView) viewProfileDetails.findViewById(R.id.txtPDtitle);
            TextView txtPdValue = (TextView) viewProfileDetails.findViewById(R.id.txtPDvalue);

            txtPdTitle.setText(pd_title);
            txtPdValue.setText(pd_value);
            layDetails.addView(viewProfileDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionInitSuceeded() {
    }

    /**
     * ReInitSession calls this when re-login fails; the user is told to restart the app.
     */
    @Override
    public void onSessionInitFailed() {
        FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!", "Invalid Session. Please restart app to proceed further!");
    }

    /**
     * Fetches the district list and caches its result JSON in preferences under
     * get_districts_data. HttpUtils builds the request from the stored live user token and name,
     * and TransAsyncTaskPost posts it. The progress indicator shown first is hidden by each branch
     * below.
     */
    private void hitServiceToGetDistricts(final Context context) {
        try {
            if (FuncUtils.isNetworkAvailable(context)) {
                ((NCC) getActivity().getApplicationContext()).showProgress(context);
                HttpUtils httpUtils = HttpUtils.getInstance(context);
                String liveUserName = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                SoapToRest soapToRest = httpUtils.getDistrictRequestObject(dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, ""), liveUserName);
                TransAsyncTaskPost transAsyncTaskPost = new TransAsyncTaskPost(context, soapToRest.getData());
                transAsyncTaskPost.execute(soapToRest.getUrl());
                transAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                            JSONObject jsonObject = new JSONObject(data);
                            // The status sits two objects deep in the response. A missing key or a
                            // non-numeric status throws and lands in the outer catch, which
                            // reports a parse error.
                            int status = jsonObject.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getInt("ax279:status");
                            if (status == 200) {
                                try {
                                    String dataJson = jsonObject.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getString("ax279:strResultJSON");
                                    // Stores the raw result string. A failure here is only printed
                                    // and no message is shown to the user.
                                    dataUtils.getSPref(context).edit().putString("get_districts_data", dataJson).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                FuncUtils.showToast(context, "Invalid District Data!");
                                // For example, a strResponseMsg containing "timeout" or "invalid"
                                // (case-sensitive) starts a re-login; any other message only
                                // produces the toast.
                                String strResponseMsg = jsonObject.getJSONObject("ns:getDistrictListWSResponse").getJSONObject("ns:return").getString("ax279:strResponseMsg");
                                // check for invalid session
                                if (strResponseMsg.contains("timeout") || strResponseMsg.contains("invalid")) {
                                    reInitSession.hitServiceToLogin(getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                            FuncUtils.showNotifyDialog(context, "NCC Notice!!!", "Error while parsing the data. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                        FuncUtils.showNotifyDialog(context, "NCC Notice!!!", "Not able to connect with server to verify Login. Please Try later.");
                    }
                });
            } else {
                ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                // When there is no network nothing is sent, and only a toast is shown.
                FuncUtils.showToast(context, "Please Check your Internet connection!");

            }
        } catch (Exception e) {
            // An exception while building or starting the request is printed, and the progress
            // indicator is hidden.
            e.printStackTrace();
            ((NCC) getActivity().getApplicationContext()).hideProgress(context);
        }

    }


}
