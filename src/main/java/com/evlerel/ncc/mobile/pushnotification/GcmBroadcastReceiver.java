package com.evlerel.ncc.mobile.pushnotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * When your application receives a GCM message, Google Play service sends
 * an Intent to your application containing all the payload data. The Intent is
 * delivered using the {@link android.content.BroadcastReceiver} specified in the AndroidManifest.xml
 * file.
 */

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * Points the broadcast at GCMNotificationIntentService. startWakefulService holds a wake lock
     * until the service calls completeWakefulIntent with this same intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that GCMNotificationIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the ordered broadcast as handled successfully.
        setResultCode(Activity.RESULT_OK);
    }
}
