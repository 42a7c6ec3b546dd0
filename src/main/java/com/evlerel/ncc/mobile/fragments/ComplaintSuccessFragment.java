/*
 * Confirms a created complaint by showing the id passed in the arguments, and offers a button back
 * to the home screen. onCreateView reads the complaintSuccessFragment argument into tID before
 * setUpViews displays it, and the button needs a LandingActivity host.
 */
package com.evlerel.ncc.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LandingActivity;

public class ComplaintSuccessFragment extends Fragment {

    View rootView;
    private Bundle bundle;
    public WebView web;
    /**
     * Stays null when the arguments lack the complaintSuccessFragment key.
     */
    String tID;

    public static ComplaintSuccessFragment newInstance() {
        ComplaintSuccessFragment complaintSuccessFragment = new ComplaintSuccessFragment();
        return complaintSuccessFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_complaint_success, container, false);
        bundle = getArguments();

        // Arguments are optional; without them tID stays null and the id text shows nothing.
        if (bundle != null && bundle.containsKey("complaintSuccessFragment")) {
            tID = bundle.getString("complaintSuccessFragment");
        }

        setUpViews();
        return rootView;
    }

    private void setUpViews() {
        TextView txtTID = (TextView) rootView.findViewById(R.id.txtTID);
        // If setting the text throws, the id view is hidden so the screen still appears.
        try{
            txtTID.setText(tID);
        }catch (Exception e){
            e.printStackTrace();
            txtTID.setVisibility(View.GONE);
        }

        // Casts the host to LandingActivity, so this fragment must only be shown inside one; the
        // click replaces this screen with a new HomeFragment through the host's changeFragment.
        rootView.findViewById(R.id.btnCreateComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LandingActivity) getActivity()).changeFragment(HomeFragment.newInstance(), true);
            }
        });
    }


}
