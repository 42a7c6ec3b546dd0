/*
 * Inflates the login layout and then forwards straight to LandingActivity from onCreate, finishing
 * itself. It implements the ReInitSession callbacks: success opens LandingActivity, and failure
 * shows a toast and opens LoginActivity.
 */
package com.evlerel.ncc.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evlerel.R;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

public class SessionInitActivity extends FragmentActivity implements ReInitSession.ReInitSessionCommunicator {
    Context context = this;
    DataUtils dataUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FuncUtils.changeStatusBarColor(context);
        // This is a direct call, so no session check runs in onCreate and the activity goes on to
        // the landing screen every time.
        onSessionInitSuceeded();
    }

    @Override
    public void onSessionInitSuceeded() {
        Intent i = new Intent(context, LandingActivity.class);
        startActivity(i);
        // Finishing before the transition override removes this screen from the back stack, so
        // Back does not return to it.
        finish();
        overridePendingTransition(R.anim.slide_forward, 0);
    }

    @Override
    public void onSessionInitFailed() {
        FuncUtils.showToast(context, "Invalid Session!");
        Intent i = new Intent(context, LoginActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_forward, 0);
    }
}
