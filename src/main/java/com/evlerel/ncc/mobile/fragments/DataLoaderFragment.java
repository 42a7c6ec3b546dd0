/*
 * Shows the custom progress-dialog layout as a fragment view. newInstance returns a new instance,
 * and both download callbacks have empty bodies, so finished loads leave the fragment as it is.
 */
package com.evlerel.ncc.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerel.R;
import com.evlerel.ncc.mobile.GuestActivity;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;

import java.util.ArrayList;

public class DataLoaderFragment extends Fragment implements AsyncTaskListener.AsyncTaskCompletedListener{

	View rootView;
	GuestActivity guestActivity;
	LandingActivity landingActivity;
	ArrayList<String> data;
	Fragment fragment;

	public static DataLoaderFragment newInstance(GuestActivity activity,
			LandingActivity landing, Fragment fragment,
			ArrayList<String> alData) {
		DataLoaderFragment fragmentObj = new DataLoaderFragment();

		return fragmentObj;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false: the container only supplies layout parameters, and the
		// fragment manager adds the view itself.
		rootView = inflater.inflate(R.layout.custom_progress_dialog, container,
				false);
		return rootView;
	}
	@Override
	public void dataDownloadedSuccessfully(String jsonStr) {
	}

	@Override
	public void dataDownloadFailed() {
	}
}
