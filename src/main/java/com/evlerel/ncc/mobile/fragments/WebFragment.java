/*
 * Displays one web page in an embedded WebView with a loading spinner. The URL and header title
 * come from the arguments bundle under the keys "url" and "title", set by the fragment that
 * creates it. onCreateView reads them, and then setUpViews sets the host header, loads the page
 * and installs a client that keeps navigation inside the view and toggles the progress bar.
 */
package com.evlerel.ncc.mobile.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlerel.R;
import com.evlerel.ncc.mobile.GuestActivity;
import com.evlerel.ncc.mobile.LandingActivity;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * 
 * 
 * 
 */
public class WebFragment extends Fragment {

	private Bundle bundle;
	View rootView;
	public WebView web;
	String url;
	String title;

	public static WebFragment newInstance() {
		WebFragment fragment = new WebFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_web, container, false);
		bundle = getArguments();
		// Both url and title stay null when there are no arguments or no "url" key.
		if (bundle != null && bundle.containsKey("url")) {
			url = bundle.getString("url");
			title = bundle.getString("title");

		}

		setUpViews();
		return rootView;
	}

	private void setUpViews() {
		if (getActivity() instanceof LandingActivity) {
			((LandingActivity) getActivity()).configHeader(true, title);
		} else if (getActivity() instanceof GuestActivity) {
			((GuestActivity) getActivity()).configHeader(true, title);
		}

		web = (WebView) rootView.findViewById(R.id.webView1);
		web.loadUrl(url);
		// Declared final so the anonymous WebViewClient below can use it.
		final ProgressBar Pbar = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Pbar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);

			}

			// Loads each followed link in this same WebView and returns true, so the link is not
			// handed to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

			

			// Hides the spinner that onPageStarted showed, once each page finishes loading.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Pbar.setVisibility(View.GONE);
			}

		});

	}
}
