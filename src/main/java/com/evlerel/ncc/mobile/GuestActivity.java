/*
 * Shows one guest page at a time in the container view, picked by the int extra "curr_frag" on the
 * launching intent. Pages go through changeFragment, which uses the fragment's class name as both
 * back-stack name and tag; getActiveFragment finds the top page by that same string, and
 * onBackPressed uses it to step back through a WebFragment's own history before popping pages. The
 * header call text opens a yes/no dialog through FuncUtils, and this class, as its
 * FuncUtilsCommunicator, gets onYesClicked and places the call.
 */
package com.evlerel.ncc.mobile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.fragments.AnnouncementFragment;
import com.evlerel.ncc.mobile.fragments.FaqFragment;
import com.evlerel.ncc.mobile.fragments.UsefulFragment;
import com.evlerel.ncc.mobile.fragments.WebFragment;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.widget.ArrowDrawer;

/**
 * eNCC Guest Access Activity
 * 
 * This activity handles guest access.
 * 
 *
 */
public class GuestActivity extends FragmentActivity implements FuncUtils.FuncUtilsCommunicator {
	/**
	 * Variable declaration
	 */
	Context context = this;
	private Fragment mFragment, fragment;
	/**
	 * Static, so it holds the manager of the most recently created instance; changeFragment reads
	 * it, so it is only valid after onCreate has set it.
	 */
	public static FragmentManager manager;
	public ImageView imgMenu, imgBack, imgHeaderLogo;
	TextView txtAppHeader, txtCall;
	private Bundle bundle;
	DataUtils dataUtils;
	
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest);
        FuncUtils.changeStatusBarColor(context);
		manager = getSupportFragmentManager();
		
		//declare view from xml here
		imgMenu = (ImageView)findViewById(R.id.imgHeaderMenu);
		imgBack = (ImageView)findViewById(R.id.imgHeaderBack);
		txtCall = (TextView)findViewById(R.id.txtCall);
		txtAppHeader = (TextView)findViewById(R.id.txtAppHeader);
		imgHeaderLogo = (ImageView)findViewById(R.id.imgHeaderLogo);
		
		//initialize global variables
		dataUtils = DataUtils.getInstance(context);
		
		// The number is read again on each tap, so a changed number is used without recreating the
		// activity.
		txtCall.setVisibility(View.VISIBLE);
		txtCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mTelephoneNumber = dataUtils.getDial123Number(context);
				// Passes this activity as the FuncUtilsCommunicator that receives the answer, with
				// request code 1 and two null extras.
				FuncUtils.showYesOrNoDialog(
						context, 
						getResources().getString(R.string.app_name)+" Notice!", 
						"Are you sure that you want to make call to "+mTelephoneNumber+"?", 
						GuestActivity.this, 
						1, 
						null, null);
			}
		});
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// getExtras() is read without a null check, so the intent must carry extras; a missing
		// "curr_frag" reads as 0 and is matched against the DataUtils ids like any other value.
		int requestId = getIntent().getExtras().getInt("curr_frag");
		if(requestId == dataUtils.fragment_announcement){
			changeFragment(AnnouncementFragment.newInstance(), true);
		} else if(requestId == dataUtils.fragment_faq){
			changeFragment(FaqFragment.newInstance(), true);
		} else if(requestId == dataUtils.fragment_useful_info){
			changeFragment(UsefulFragment.newInstance(), true);
		} else if(requestId == dataUtils.fragment_web){
			// Web pages get their "url" and "title" arguments before changeFragment, so the
			// fragment can read them when it is created; here the URL comes from the intent's
			// "url" extra.
			mFragment = WebFragment.newInstance();
        	bundle = new Bundle();
        	bundle.putString("url", getIntent().getExtras().getString("url"));
        	bundle.putString("title", getResources().getString(R.string.app_name));
        	mFragment.setArguments(bundle);
        	changeFragment(mFragment, true);
		} else if(requestId == dataUtils.fragment_web_fb){
			// Same as the web branch, but with a fixed address and the app name plus a site suffix
			// as the title.
			mFragment = WebFragment.newInstance();
        	bundle = new Bundle();
        	bundle.putString("url", "http://www.facebook.com/examplepage/");
        	bundle.putString("title", getResources().getString(R.string.app_name)+" - Facebook");
        	mFragment.setArguments(bundle);
        	changeFragment(mFragment, true);
		} else if(requestId == dataUtils.fragment_web_twitter){
			mFragment = WebFragment.newInstance();
        	bundle = new Bundle();
        	bundle.putString("url", "http://www.twitter.com/examplepage/");
        	bundle.putString("title", getResources().getString(R.string.app_name)+" - Twitter");
        	mFragment.setArguments(bundle);
        	changeFragment(mFragment, true);
		} else if(requestId == dataUtils.fragment_web_instagram){
			mFragment = WebFragment.newInstance();
        	bundle = new Bundle();
        	bundle.putString("url", "http://www.instagram.com/examplepage/");
        	bundle.putString("title", getResources().getString(R.string.app_name)+" - Instagram");
        	mFragment.setArguments(bundle);
        	changeFragment(mFragment, true);
		} else {
			FuncUtils.showToast(context, "Invalid Info!");
			onBackPressed();
		}
		
	}
	
	/**
	 * requestId is not checked, so any confirmed dialog places this call. The number is read
	 * again, and ACTION_CALL needs the CALL_PHONE permission; without it the dialer opens.
	 */
	@Override
	public void onYesClicked(int requestId, String extraInfo, String extraAddInfo) {
		String mTelephoneNumber = dataUtils.getDial123Number(context);
		Intent callIntent = new Intent(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:"+mTelephoneNumber));
		startActivity(callIntent);
		overridePendingTransition(R.anim.slide_forward, 0);
	}
	
	/**
	 * With status true the header switches to back mode: the menu is hidden, the logo becomes
	 * INVISIBLE so it keeps its space, and the back image gets a flipped white ArrowDrawer; a null
	 * title leaves the title view as it was. With false the menu and logo return, and back and
	 * title are hidden.
	 */
	public void configHeader(boolean status, String title){
		if(status){
			imgMenu.setVisibility(View.GONE);
			imgHeaderLogo.setVisibility(View.INVISIBLE);
			Resources res = getResources(); 
	        ArrowDrawer drawable = new ArrowDrawer(res);
	        drawable.setStrokeColor(res.getColor(R.color.white));
	        drawable.setFlip(true);
	        drawable.setParameter(0.996f);
			imgBack.setImageDrawable(drawable);
			imgBack.setVisibility(View.VISIBLE);
			if(title != null){
				txtAppHeader.setText(title);
				txtAppHeader.setVisibility(View.VISIBLE);
			}
		} else {
			imgMenu.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.GONE);
			txtAppHeader.setVisibility(View.GONE);
			imgHeaderLogo.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * There is one entry per page class: if that class is already on the stack,
	 * popBackStackImmediate with flag 0 pops everything above it and shows the old instance,
	 * dropping targetFragment. For example, with stack A, B, C, a call with a new A pops C and B.
	 * Otherwise a replace is added, unless a fragment with that tag still exists. Exceptions are
	 * printed and the page stays as it was.
	 */
	public void changeFragment(Fragment targetFragment, boolean clearStack){
		try {
			String backStateName = targetFragment.getClass().getName();
			boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
			if (fragmentPopped == false) { //fragment not in back stack, create it.
				Fragment fragment = manager.findFragmentByTag(backStateName);
				if (fragment == null) {
					FragmentTransaction ft = manager.beginTransaction();
					ft.replace(R.id.container, targetFragment, backStateName);
					ft.addToBackStack(backStateName);
					ft.commit();
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		try{
			// A page's own history is used up first, also when the page is the only entry.
			if(getActiveFragment() instanceof WebFragment && ((WebFragment) getActiveFragment()).web.canGoBack()){
				((WebFragment) getActiveFragment()).web.goBack();
				return;
			}
			// With a single entry the activity finishes instead of popping, so no empty container
			// is left behind.
			if(getSupportFragmentManager().getBackStackEntryCount() == 1){
				finish();
				overridePendingTransition(R.anim.slide_backward, 0);
			} else {
				FragmentManager mFGM = getSupportFragmentManager();
				// Index count-1 is taken as the top page in getFragments(), which holds only while
				// that list follows back-stack order; for example, 3 entries give index 2.
				int position = 0;
				int position2 = 0;
				if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
					position = getSupportFragmentManager().getBackStackEntryCount()-1;
				}
				if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
					position2 = getSupportFragmentManager().getBackStackEntryCount()-2;
				}
				Fragment fragment = mFGM.getFragments().get(position);
				Fragment fragment2 =  mFGM.getFragments().get(position2);
				
				if(fragment instanceof WebFragment){
					WebFragment webFragment = ((WebFragment) fragment);
					if(webFragment.web.canGoBack()){
						webFragment.web.goBack();
					} else {
						// No history is left, so one back-stack entry is popped.
						super.onBackPressed();
					}
				} else {
					super.onBackPressed();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			finish();
			overridePendingTransition(R.anim.slide_backward, 0);
		}
	}
	
	/**
	 * Returns null on an empty back stack; otherwise it looks up the top entry's name as a tag,
	 * which finds the page because changeFragment uses one string for both.
	 */
	public Fragment getActiveFragment() {
	    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
	        return null;
	    }
	    String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
	    return getSupportFragmentManager().findFragmentByTag(tag);
	}

}
