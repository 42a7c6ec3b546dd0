/*
 * Lists the user's tickets in a grid and opens the details screen for the one tapped. onCreate
 * reads an optional argument and creates the session helper and DataUtils. onCreateView then calls
 * setUpViews, which requests the ticket list from "TKTCoreTicketTS" with method initMobTicketTS. A
 * tap stores the ticket in Constants_ct statics, which TicketDetailsFragment reads when it is
 * created, and then swaps fragments. A successful session re-init requests the list again.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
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
import com.evlerel.ncc.mobile.adapters.TicketsGridAdapter;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Grid_Array;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.TicketRestPojo;
import com.evlerel.ncc.mobile.utils.Constants_ct;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import java.util.ArrayList;

public class TicketHistoryFragment extends Fragment implements ReInitSession.ReInitSessionCommunicator {
    View rootView;
    private Bundle bundle;
    String json;

    GridView gridTickets;
    TextView txtTickCount;
    ReInitSession reInitSession;

    DataUtils dataUtils;

    public static TicketHistoryFragment newInstance() {
        TicketHistoryFragment objFragment = new TicketHistoryFragment();
        return objFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is optional; without the "ticketHistoryFragment" key, json stays null.
        bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("ticketHistoryFragment")) {
            json = bundle.getString("ticketHistoryFragment");

        }
        reInitSession = new ReInitSession(getActivity(), this);
        // dataUtils must be set here, since onCreate runs before onCreateView, whose setUpViews
        // calls getWorkFlowParams, which reads preferences through it.
        dataUtils = DataUtils.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ticket_history, container, false);
        setUpViews();
        return rootView;
    }

    private void setUpViews() {

        if (getActivity() instanceof LandingActivity)
            ((LandingActivity) getActivity()).configHeader(true, "Ticket History");

        gridTickets = (GridView) rootView.findViewById(R.id.gridTickets);
        txtTickCount = (TextView) rootView.findViewById(R.id.txtTickCount);
        DataUtils.getInstance(getActivity());
        restServiceToGetAllTickets(getActivity());

    }

    /**
     * Requests the ticket list only when the connectivity check passes. Each grid entry with
     * ticket details either fills the grid or shows "No Ticket Found". If several entries carry
     * lists, the last one sets the adapter.
     */
    private void restServiceToGetAllTickets(Context context) {
        if (CheckInternetActivity.checkInternetActivity(getActivity())) {
            WorkflowParamsReqBO reqBo = getWorkFlowParams();

            String sb = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", reqBo);

            ServerConnectorAsyncTask asyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse jsonResponse) {
                    if (jsonResponse != null) {
                        if (jsonResponse.getGrid_array() != null)
                            for (Grid_Array grid : jsonResponse.getGrid_array()) {
                                if (grid != null && grid.getMobTicketDtl() != null) {
                                    try {
                                        ArrayList<TicketRestPojo> lst = grid.getMobTicketDtl();
                                        if (lst.size() > 0) {
                                            // The adapter also gets txtTickCount, so the count
                                            // text is handled by the adapter rather than here.
                                            TicketsGridAdapter adapter = new TicketsGridAdapter(getActivity(), lst, txtTickCount);
                                            gridTickets.setAdapter(adapter);
                                            gridTickets.setVisibility(View.VISIBLE);

                                            // Captures the same list the adapter shows, so the
                                            // tapped position i selects the matching ticket.
                                            final ArrayList<TicketRestPojo> finalLst = lst;
                                            gridTickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    // Both statics are set before the fragment change
                                                    // because TicketDetailsFragment reads them in
                                                    // onCreate and setUpViews. Setting them afterwards
                                                    // would open the previously selected ticket.
                                                    Constants_ct.strTicketId = finalLst.get(i).getMY_TKT_ID();
                                                    Constants_ct.selectedTrp = finalLst.get(i);
                                                    ((LandingActivity) getActivity()).
                                                            changeFragment(TicketDetailsFragment.newInstance(), true);

                                                }
                                            });
                                        } else
                                            FuncUtils.showNotifyDialog(getActivity(), "TD123", "No Ticket Found");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    }
                }
            }, "Please Wait...");
            asyncTask.execute(sb);
        }
    }

    /**
     * Sends only user name and token, each defaulting to "" when not stored; no ticket id is
     * needed to list the tickets.
     */
    public WorkflowParamsReqBO getWorkFlowParams() {

        String strUserId = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String strUserToken = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");


        WorkflowParamsReqBO reqBo = new WorkflowParamsReqBO();

        reqBo.setMethodName("initMobTicketTS");
        reqBo.setStrUserId(strUserId);
        reqBo.setStrToken(strUserToken);

        return reqBo;
    }

    private void setItemsObject() {

    }

    @Override
    public void onSessionInitSuceeded() {
        // After a successful re-login, the ticket list is requested again with the stored
        // credentials.
        restServiceToGetAllTickets(getActivity());
    }

    @Override
    public void onSessionInitFailed() {
        FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!",
                "Invalid Session. Please restart app to proceed further!");
    }
}
