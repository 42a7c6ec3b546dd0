/*
 * Shows a list of announcements fetched from the server inside its host activity. When the view is
 * created, setUpViews sets the host's header, then hitRestServiceToGetAnnouncements sends an
 * announceMobTS workflow request through ServerConnectorAsyncTask. The result arrives in a
 * callback that fills the listAnnouncements ListView through AnnouncementsListAdapter, or shows
 * the layEmpty view when there are no announcements. The callback reads rootView, so onCreateView
 * must inflate it before the request starts. getPOJOs turns a JSON array into titled items, and
 * appendContent builds coloured HTML key/value text.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.GuestActivity;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.adapters.AnnouncementsListAdapter;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Grid_Array;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.AnnouncementPOJO;
import com.evlerel.ncc.mobile.pojos.AnnouncementRestPojo;
import com.evlerel.ncc.mobile.utils.others.DataUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementFragment extends Fragment {

    /**
     * Set in onCreate; onCreateView uses it to read shared preferences, so onCreate must run
     * first.
     */
    DataUtils dataUtils;
    /**
     * Kept as a field so the asynchronous result callback can find the list and empty-state views
     * after onCreateView has returned.
     */
    View rootView;

    public static AnnouncementFragment newInstance() {
        AnnouncementFragment announcementFragment = new AnnouncementFragment();
        return announcementFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataUtils = DataUtils.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated before setUpViews runs, because the request started there writes into this view
        // when its result comes back.
        rootView = inflater.inflate(R.layout.fragment_announcement, container, false);
        SharedPreferences sPref = dataUtils.getSPref(getActivity());
        setUpViews(sPref.getString("get_all_announcements", ""));
        return rootView;
    }

    /**
     * Builds the parameters for the announcement call: method name announceMobTS, a fixed user id
     * and token, and an empty answer. RequestBodyGenerator wraps them under the enterpriseCoreTS
     * service.
     */
    public WorkflowParamsReqBO getAnnouncementWorkFlowParams()
    {
        WorkflowParamsReqBO requestBody=new WorkflowParamsReqBO();
        requestBody.setMethodName("announceMobTS");
        requestBody.setStrUserId("0001");
        requestBody.setStrToken("<API_TOKEN>");
        requestBody.setAnswer("");
        return requestBody;
    }

    private void hitRestServiceToGetAnnouncements(Context context) {

        // With no connection no request is made, and the list keeps its layout's default state.
        if(CheckInternetActivity.checkInternetActivity(getActivity()))
        {

                String requestBody = RequestBodyGenerator.makeServerRequest("enterpriseCoreTS",getAnnouncementWorkFlowParams());

                // The task gets the activity and a progress message, and its listener is called
                // with the parsed JsonResponse.
                ServerConnectorAsyncTask obj=new ServerConnectorAsyncTask(getActivity(),new ServerConnectorAsyncTask.OnGotResultListener() {
                    @Override
                    public void onGotResult(JsonResponse jsonResponse) {

                        // A null response, or one without grid entries, leaves the views
                        // unchanged.
                        if(jsonResponse != null && jsonResponse.getGrid_array() != null){

                            // Each grid entry that has announcement details rebinds the same list,
                            // so when several entries have details, the last one decides what is
                            // shown.
                            for(Grid_Array grid_array : jsonResponse.getGrid_array()){
                                if(grid_array.getAnnounceDtl() != null) {

                                    ArrayList<AnnouncementRestPojo> announcementRestPojos = grid_array.getAnnounceDtl();

                                    ListView listAnnouncements = (ListView) rootView.findViewById(R.id.listAnnouncements);

                                    // Example: three details give a visible list of three rows
                                    // with layEmpty hidden; zero details hide the list and show
                                    // layEmpty.
                                    if (announcementRestPojos.size() > 0) {

                                        listAnnouncements.setAdapter(new AnnouncementsListAdapter(getActivity(), announcementRestPojos));
                                        listAnnouncements.setVisibility(View.VISIBLE);
                                        rootView.findViewById(R.id.layEmpty).setVisibility(View.GONE);
                                    } else {
                                        listAnnouncements.setVisibility(View.GONE);
                                        rootView.findViewById(R.id.layEmpty).setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }

                    }
                },"Please Wait...");
                obj.execute(requestBody);

            }


    }

    private void setUpViews(String announcements) {

        try {
            // Only LandingActivity and GuestActivity get a header; with any other host the request
            // still runs.
            if (getActivity() instanceof LandingActivity)
                ((LandingActivity) getActivity()).configHeader(true, "Announcement");
            else if (getActivity() instanceof GuestActivity)
                ((GuestActivity) getActivity()).configHeader(true, "Announcement");

            hitRestServiceToGetAnnouncements(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of objects, taking each TITLE and giving the item empty content.
     * Malformed data or a missing TITLE stops parsing, and the items read so far are returned; an
     * error at index 2 returns two items.
     */
    private ArrayList<AnnouncementPOJO> getPOJOs(String data) {
        ArrayList<AnnouncementPOJO> announcementPOJOs = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AnnouncementPOJO announcementPOJO = new AnnouncementPOJO();
                announcementPOJO.setTitle(jsonObject.getString("TITLE"));
                announcementPOJO.setContent("");
                announcementPOJOs.add(announcementPOJO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return announcementPOJOs;
    }

    /**
     * Adds one key/value pair as HTML, the key in #FF9A00 and the value in #000000, with a <br>
     * before it unless sourceString is empty. Example: appendContent("", "Date: ", "today") gives
     * only the two font tags, and a second call adds a line break and then the new pair.
     */
    private String appendContent(String sourceString, String key, String value) {
        if (sourceString.length() > 0)
            sourceString = sourceString + "<br>" + "<font color = '#FF9A00'>" + key + "</font>" + "<font color = '#000000'>" + value + "</font>";
        else
            sourceString = "<font color = '#FF9A00'>" + key + "</font>" + "<font color = '#000000'>" + value + "</font>";

        return sourceString;
    }

}
