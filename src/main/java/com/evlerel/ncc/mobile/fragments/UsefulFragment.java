/*
 * Shows three tappable rows, each of which opens a web page inside the host activity. When the
 * view is created, it reads a cached JSON array from shared preferences. Each of the array's first
 * three objects can replace one of the built-in page URLs, matched by its label. It also sets the
 * header title on whichever host activity it runs in. Each row's click handler then builds a
 * WebFragment with the row's current URL and a title string and hands it to that host.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerel.R;
import com.evlerel.ncc.mobile.GuestActivity;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * 
 * 
 */
public class UsefulFragment extends Fragment implements
		ReInitSession.ReInitSessionCommunicator {
	View rootView;
	private Fragment mFragment;
	private Bundle bundle;
	/**
	 * These are the defaults until processResult replaces them; the click handlers read these
	 * fields at click time, so any replacement made during view setup is what they open.
	 */
	String u_prayer = "http://www.brudirect.com/prayer-times";
	String u_weather = "http://www.brudirect.com/0-weather-forecast";
	String u_ferry = "http://www.brudirect.com/0-ferry-schedule";
	/**
	 * Only one of these two is set in setUpViews, depending on the host activity type; the click
	 * handlers use whichever is non-null and do nothing if neither is set.
	 */
	LandingActivity landingActivity;
	GuestActivity guestActivity;
	ReInitSession reInitSession;
	DataUtils dataUtils;

	public static UsefulFragment newInstance() {
		UsefulFragment fragment = new UsefulFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes this fragment as the communicator, so the session callbacks below are invoked on
		// it.
		reInitSession = new ReInitSession(getActivity(), this);
		dataUtils = DataUtils.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater
				.inflate(R.layout.fragment_useful_info, container, false);

		SharedPreferences sPref = dataUtils.getSPref(getActivity());
		// A missing key yields a value that does not parse as a JSON array, so setUpViews keeps
		// the default URLs.
		String resp = sPref.getString("get_all_useful_info", "");
		setUpViews(resp);
		return rootView;
	}

	private void setUpViews(String resp) {
		try {
		
			// All three objects are fetched before any is applied, so an array with fewer than
			// three objects throws here and changes no URL; entries past the third are ignored.
			// The failure is caught below, so the header and click handlers are still set up.
			JSONArray jResponseArray = new JSONArray(resp);
			JSONObject jResultObj1 = jResponseArray.getJSONObject(0);
			JSONObject jResultObj2 = jResponseArray.getJSONObject(1);
			JSONObject jResultObj3 = jResponseArray.getJSONObject(2);
			processResult(jResultObj1);
			processResult(jResultObj2);
			processResult(jResultObj3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getActivity() instanceof LandingActivity) {
			landingActivity = (LandingActivity) getActivity();
			landingActivity.configHeader(true, "Useful Info");
		} else if (getActivity() instanceof GuestActivity) {
			guestActivity = (GuestActivity) getActivity();
			guestActivity.configHeader(true, "Useful Info");
		}

		rootView.findViewById(R.id.layPrayer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mFragment and bundle are overwritten on every tap, so each tap opens a
						// fresh WebFragment.
						mFragment = WebFragment.newInstance();
						bundle = new Bundle();
						bundle.putString("url", u_prayer);
						bundle.putString("title", getResources().getString(
								R.string.prayer));
						mFragment.setArguments(bundle);
						if (landingActivity != null)
							landingActivity.changeFragment(mFragment, true);
						else if (guestActivity != null)
							guestActivity.changeFragment(mFragment, true);

					}
				});

		rootView.findViewById(R.id.layWeather).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFragment = WebFragment.newInstance();
						bundle = new Bundle();
						bundle.putString("url", u_weather);
						bundle.putString("title", getResources().getString(
								R.string.weather));
						mFragment.setArguments(bundle);
						if (landingActivity != null)
							landingActivity.changeFragment(mFragment, true);
						else if (guestActivity != null)
							guestActivity.changeFragment(mFragment, true);

					}
				});

		rootView.findViewById(R.id.layFerry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFragment = WebFragment.newInstance();
						bundle = new Bundle();
						bundle.putString("url", u_ferry);
						bundle.putString("title", getResources().getString(
								R.string.ferry));
						mFragment.setArguments(bundle);
						if (landingActivity != null)
							landingActivity.changeFragment(mFragment, true);
						else if (guestActivity != null)
							guestActivity.changeFragment(mFragment, true);

					}
				});
	}

	/**
	 * Compares the LABLE value case-insensitively with the three row names and stores that
	 * object's USEFULINFO as the matching row's URL. Any other label is ignored, and a later
	 * duplicate label overwrites an earlier one. A missing key is caught, so the URL keeps its
	 * previous value.
	 */
	protected void processResult(JSONObject jResultObj1) {
		try {

			if (jResultObj1.getString("LABLE").equalsIgnoreCase("Prayer Times")) {
				u_prayer = jResultObj1.getString("USEFULINFO");
			} else if (jResultObj1.getString("LABLE").equalsIgnoreCase(
					"Weather Forecast")) {
				u_weather = jResultObj1.getString("USEFULINFO");

			} else if (jResultObj1.getString("LABLE").equalsIgnoreCase(
					"Ferry Schedule")) {
				u_ferry = jResultObj1.getString("USEFULINFO");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSessionInitFailed() {
		// Shows a dialog asking the user to restart the app.
		FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!",
				"Invalid Session. Please restart app to proceed further!");
	}

	/**
	 * Left empty: a successful re-init changes nothing on this screen.
	 */
	@Override
	public void onSessionInitSuceeded() {

	}
}
