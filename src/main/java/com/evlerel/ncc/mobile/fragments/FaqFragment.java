/*
 * Shows a searchable list of FAQ entries fetched from the server. When the view is created, a
 * background server request runs if there is internet. Its listener turns each FAQ entry into a
 * display object, whose question text is HTML built from the title and the question. It then
 * builds a FaqListAdapter and calls updateList to switch between the list and the empty layout.
 * Text typed in the search box goes to the adapter's filter. The adapter reports back through
 * onNothingFound and onSomethingFound, which show or hide the list.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.GuestActivity;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.LoginActivity;
import com.evlerel.ncc.mobile.adapters.FaqListAdapter;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Grid_Array;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.FAQRestPojo;
import com.evlerel.ncc.mobile.utils.others.DataUtils;

import java.util.ArrayList;

public class FaqFragment extends Fragment implements FaqListAdapter.FaqListCommunicator {
    /**
     * Holds the converted entries from the latest response. updateList reads it, so it must be set
     * before that call.
     */
    ArrayList<FAQRestPojo> lst;
    LandingActivity landingActivity;
    LoginActivity loginActivity;
    View rootView;
    public static FaqFragment newInstance() {
        return new FaqFragment();
    }
    FaqListAdapter adapter;
    ListView lstFaq;
    EditText et;
    DataUtils dataUtils;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataUtils = DataUtils.getInstance(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        setUpViews(dataUtils.getSPref(getActivity()).getString("get_all_faq",""));
        return rootView;
    }

    private void setUpViews(String json) {
        try {
            // The header is set only for LandingActivity or GuestActivity hosts; any other host
            // keeps its header unchanged.
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).configHeader(true, "FAQ");
            } else if (getActivity() instanceof GuestActivity) {
                ((GuestActivity) getActivity()).configHeader(true, "FAQ");
            }
            lstFaq = (ListView) rootView.findViewById(R.id.listFAQ);
            et = (EditText)rootView.findViewById(R.id.etSearch);
            // The request is sent before the watcher is added. Any typing before the response
            // arrives is ignored, because the adapter is still null.
            restServiceToGetAllFaqs(getActivity());

            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The adapter is null until the first response arrives, so the filter is
                    // skipped up to that point.
                    if(adapter!=null) {
                        adapter.getFilter().filter(s.toString());
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void restServiceToGetAllFaqs(Context context) {
        // Without internet, no request is made and the list stays as the layout inflated it.
        if (CheckInternetActivity.checkInternetActivity(getActivity())) {
            String requestBodyConnMob = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getWorkFlowParams());
            ServerConnectorAsyncTask.OnGotResultListener listener = new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse jsonResponse) {
                    if (jsonResponse != null && jsonResponse.getGrid_array() != null) {
                        // Every grid entry that has FAQ data replaces lst and the adapter, so the
                        // last such entry is the one displayed.
                        for (Grid_Array grid_array : jsonResponse.getGrid_array()) {
                            if (grid_array != null && grid_array.getFAQMob() != null) {
                                lst = getRestPOJOs(grid_array.getFAQMob());
                                adapter = new FaqListAdapter(getActivity(), lst, FaqFragment.this);
                                updateList();
                            }
                        }
                    }
                }
            };
            new ServerConnectorAsyncTask(getActivity(), listener, "Please Wait...").execute(requestBodyConnMob);
        }
    }
    /**
     * Builds the workflow parameters for the TKTCoreTicketTS request, with initFAQMobTs as the
     * method name.
     */
    public WorkflowParamsReqBO getWorkFlowParams() {
        SharedPreferences sPref = dataUtils.getSPref(getActivity());
        String user = sPref.getString(dataUtils.PREF_LIVE_USER_NAME,"");
        String token = sPref.getString(dataUtils.PREF_LIVE_USER_TOKEN,"");

        WorkflowParamsReqBO wob = new WorkflowParamsReqBO();
        wob.setMethodName("initFAQMobTs");
        // FAQ is requested with a fixed user id and token, not the logged-in user's
        wob.setStrUserId("0001");
        wob.setStrToken("YOUR_TOKEN_HERE");
        return wob;
    }

    private void updateList() {
        // An empty result hides both the list and the search box and shows layEmpty, because there
        // is nothing to filter.
        if (lst.size() > 0) {
            lstFaq.setAdapter(adapter);
            lstFaq.setVisibility(ListView.VISIBLE);
            rootView.findViewById(R.id.layEmpty).setVisibility(View.GONE);
            et.setVisibility(ListView.VISIBLE);
        } else {
            lstFaq.setVisibility(ListView.GONE);
            rootView.findViewById(R.id.layEmpty).setVisibility(View.VISIBLE);
            et.setVisibility(ListView.GONE);
        }
    }

    /**
     * Copies each server entry into a new object holding only a question and an answer. The
     * question is the title and the question text, each wrapped in a colored font tag and joined
     * by a line break. An exception stops the loop, and the entries converted so far are still
     * returned.
     */
    private ArrayList<FAQRestPojo> getRestPOJOs(ArrayList<FAQRestPojo> faqMob) {
        ArrayList<FAQRestPojo> lst = new ArrayList<>();
        try {
            for(FAQRestPojo faqItem : faqMob){
                FAQRestPojo faq = new FAQRestPojo();
                String qus = "";
                String title = faqItem.getFAQ_TITLE();
                String faqQus = faqItem.getFAQ_QUS();
                String ans = faqItem.getFAQ_ANS();
                qus = appendContent(qus,title);
                qus = appendContent(qus,faqQus);
                faq.setFAQ_QUS(qus);
                faq.setFAQ_ANS(ans);
                lst.add(faq);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lst;
    }
    /**
     * The "<br>" goes in only when str is not empty, so the first piece has no leading break. For
     * example, appending "Q" to "" gives the font tag around "Q" alone. A null content is written
     * as the text "null" by string concatenation.
     */
    private String appendContent(String str,String content){
        String bq = str;
        if(str.length()>0){
            bq = bq+"<br>";
        }
        bq = bq+"<font color = '#FF9A00'>";
        bq = bq+content;
        bq = bq+"</font>";
        return bq;
    }
    /**
     * The search box stays visible so the query can still be changed.
     */
    @Override
    public void onNothingFound() {
        try {
            this.lstFaq.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.layEmpty).setVisibility(View.VISIBLE);
            this.et.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onSomethingFound() {
        // Restores the list and hides layEmpty when the filter matches again.
        try {
            this.lstFaq.setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.layEmpty).setVisibility(View.GONE);
            this.et.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
