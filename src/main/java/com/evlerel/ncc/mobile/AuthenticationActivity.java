/*
 * Inflates the authentication layout on creation, then runs setupViews, which must come after
 * setContentView for any view lookups to succeed.
 */
package com.evlerel.ncc.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evlerel.R;

/**
 * eNCC Authentication Activity
 *
 */
public class AuthenticationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		setupViews();
	}
	
	/**
	 * Initialize all views
	 */
	private void setupViews(){
		
	}

}
