/*
 * Runs the landing dashboard, which shows the login details and a grid of the user's tickets. One
 * server request fills both parts. Header cache entries update the welcome, current-login and
 * last-login texts and the static login fields in DataUtils. The ticket detail list fills the
 * grid. Tapping a ticket stores it in static fields of Constants_ct and then opens
 * TicketDetailsFragment. The lodge button opens AddComplaintFragment directly. The fragment also
 * handles ReInitSession results, which repeat the ticket request or show an invalid-session
 * dialog, and HttpFuncUtils results.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.adapters.TicketsGridAdapter;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Grid_Array;
import com.evlerel.ncc.mobile.engine.Header_CacheBo;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.FollowupRestPojo;
import com.evlerel.ncc.mobile.pojos.TicketRestPojo;
import com.evlerel.ncc.mobile.utils.Constants_ct;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpFuncUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements ReInitSession.ReInitSessionCommunicator, HttpFuncUtils.HttpFuncUtilsCommunicator {
    View rootView;
    TextView txtWelcomeWithUser;
    TextView txtTodayNow;
    TextView txtLastLogin;
    GridView gridTickets;
    LandingActivity landingActivity;
    ReInitSession reInitSession;
    DataUtils dataUtils;
    private ArrayList<FollowupRestPojo> frp;
    private HomeFragment fragmentFirst;
    private Bundle bundle;
    TextView txtTickCount;
    /**
     * Taken from the "homeFragment" argument when present; otherwise it stays null.
     */
    String json;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onSuccess(int status, String text, int len, JSONObject js) {
        ((NCC) getActivity().getApplicationContext()).hideProgress(getActivity());
        landingActivity.changeFragment(AddComplaintFragment.newInstance(), true);
    }

    @Override
    public void onFailure(int status, String text) {
        try {
            // The dialog is shown before the progress is hidden. If the first call throws, for
            // example on a detached fragment, the progress is not hidden and the error is only
            // logged.
            FuncUtils.showNotifyDialog(getActivity(), "NCC Note!", text);
            ((NCC) getActivity().getApplicationContext()).hideProgress(getActivity());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if(bundle!=null) {
            if (bundle.containsKey("homeFragment")) {
                json = bundle.getString("homeFragment");
            }
        }
        // Passing this as the communicator sends the results of the session re-init back to
        // onSessionInitSuceeded and onSessionInitFailed.
        reInitSession = new ReInitSession(getActivity(), this);
        dataUtils = DataUtils.getInstance(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setUpViews(json);
        return rootView;
    }

    private void setUpViews(String json) {
        // The cast requires a LandingActivity host; any other activity makes setUpViews throw a
        // ClassCastException.
        landingActivity = (LandingActivity) getActivity();
        landingActivity.configHeader(false, null);
        txtWelcomeWithUser = (TextView) rootView.findViewById(R.id.txtWelcomeWithUser);
        txtTodayNow = (TextView) rootView.findViewById(R.id.txtTodayNow);
        txtLastLogin = (TextView) rootView.findViewById(R.id.txtLastLogin);
        gridTickets = (GridView) rootView.findViewById(R.id.gridTickets);
        rootView.findViewById(R.id.btnLodgeComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                landingActivity.changeFragment(AddComplaintFragment.newInstance(), true);
            }
        });
        txtTickCount = (TextView) rootView.findViewById(R.id.txtTickCount);
        DataUtils.getInstance(getActivity());
        restServiceToGetAllTickets(getActivity());
    }

    private void restServiceToGetAllTickets(Context context) {
        // Without internet, nothing is requested and the texts and grid keep their layout
        // defaults.
        if (CheckInternetActivity.checkInternetActivity(getActivity())) {
            String requestBodyConnMob = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getWorkFlowParams());
            // The customer name is read once, before the request, and the listener captures it. A
            // missing name gives just "Welcome" followed by a line break.
            final String uName = dataUtils.getSPref(getActivity()).getString("login_customer_name","");
            ServerConnectorAsyncTask.OnGotResultListener listener = new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse jsonResponse) {
                    if (jsonResponse != null) {
                        if(jsonResponse.getHdrcache()!=null){
                            // Each non-null header entry overwrites the static fields and the
                            // texts, so the last entry wins.
                            for(Header_CacheBo hdr : jsonResponse.getHdrcache()){
                                if(hdr!=null){
                                    DataUtils.Current_Login = hdr.getCURRENT_LOGIN();
                                    DataUtils.Last_Login = hdr.getLAST_LOGIN();
                                    txtWelcomeWithUser.setText("Welcome \n"+uName.toUpperCase());
                                    txtWelcomeWithUser.setSelected(true);
                                    txtTodayNow.setText(DataUtils.Current_Login);
                                    txtLastLogin.setText("Last Login : " + DataUtils.Last_Login);
                                }
                            }
                        }
                        if (jsonResponse.getGrid_array() != null) {
                            for (Grid_Array grid_array : jsonResponse.getGrid_array()) {
                                if (grid_array != null) {
                                    if(grid_array.getFollowUpDtl()!=null){
                                        // Keeps the last non-null follow-up list found among the
                                        // grid entries.
                                        frp = grid_array.getFollowUpDtl();
                                    }
                                    if(grid_array.getMobTicketDtl()!=null){
                                        try {
                                            final ArrayList<TicketRestPojo> ticketRestPojos = grid_array.getMobTicketDtl();
                                            // An empty ticket list shows a notice dialog instead,
                                            // and the grid's visibility and adapter are left
                                            // untouched.
                                            if(ticketRestPojos.size()>0){
                                                final TicketsGridAdapter adapter = new TicketsGridAdapter(getActivity(), ticketRestPojos,txtTickCount);
                                                gridTickets.setAdapter(adapter);
                                                gridTickets.setVisibility(GridView.VISIBLE);
                                                gridTickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        // The position indexes the same list that was given
                                                        // to the adapter, so the tapped cell maps to its
                                                        // ticket.
                                                        TicketRestPojo trp = ticketRestPojos.get(position);
                                                        // The selection goes to the next screen through
                                                        // these static fields, not through fragment
                                                        // arguments.
                                                        Constants_ct.strTicketId = trp.getMY_TKT_ID();
                                                        Constants_ct.selectedTrp = trp;
                                                        ((LandingActivity)getActivity()).changeFragment(TicketDetailsFragment.newInstance(),true);
                                                    }
                                                });
                                            }else{
                                                FuncUtils.showNotifyDialog(getActivity(),"TD123","No Ticket Found");
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
            new ServerConnectorAsyncTask(getActivity(), listener, "Please Wait...").execute(requestBodyConnMob);
        }
    }

    /**
     * Uses the logged-in user name and token from preferences. Either one becomes an empty string
     * when it has not been stored.
     */
    public WorkflowParamsReqBO getWorkFlowParams() {
        SharedPreferences sPref = dataUtils.getSPref(getActivity());
        String user = sPref.getString(dataUtils.PREF_LIVE_USER_NAME,"");
        String token = sPref.getString(dataUtils.PREF_LIVE_USER_TOKEN,"");
        WorkflowParamsReqBO wob = new WorkflowParamsReqBO();
        wob.setMethodName("initMobTicketTS");
        wob.setStrUserId(user);
        wob.setStrToken(token);
        return wob;
    }
    @Override
    public void onSessionInitSuceeded() {
        String json = dataUtils.getSPref(getActivity()).getString("get_all_tickets","");
        // After a successful session re-init, the full ticket request is sent again.
        restServiceToGetAllTickets(getActivity());
    }

    @Override
    public void onSessionInitFailed() {
        // A failed re-init has no retry and only tells the user to restart the app.
        FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!", "Invalid Session. Please restart app to proceed further!");
    }


}
