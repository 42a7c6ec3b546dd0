/*
 * Turns GCM intents, which GcmBroadcastReceiver hands over while holding a wake lock, into local
 * notifications. onHandleIntent reads the extras and loads the three on/off flags from the "NCC"
 * preferences into fields. It then picks the text by message type and calls sendNotification,
 * which reads those same fields, so they must be loaded before it runs. The wake lock is released
 * at the end whether or not the extras were empty.
 */
package com.evlerel.ncc.mobile.pushnotification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evlerel.R;
import com.evlerel.ncc.mobile.SplashActivityNew;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Date;

/**
 * As an IntentService, each delivered intent is handled on one worker thread, one at a time, so
 * blocking inside onHandleIntent only delays later pushes.
 */
public class GCMNotificationIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final String TAG = "GCMNotificationIntentService";
    public static final String GROUP = "NotificationNCC";
    /**
     * These are null until an intent with non-empty extras arrives; sendNotification dereferences
     * them and is only reached after they are set.
     */
    public String check,check_sound,check_vaibrate;
    SharedPreferences sharedpreferences;

    private SharedPreferences.Editor editor;

    public GCMNotificationIntentService() {
        // The string passed to super names the worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // With null or empty extras, nothing is posted and only the wake lock is released below.
        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            // toName stays "" when the "name" extra is absent or empty.
            String toName = "";
            String name = (String) extras.get("name");
            if (name != null && !name.isEmpty()) {
                toName = extras.get("name").toString();
            }
            // The flags are read again for every intent, so a change in the "NCC" preferences
            // applies to the next push. A missing key counts as "ON".
            sharedpreferences = getSharedPreferences("NCC", Context.MODE_PRIVATE);
            check=sharedpreferences.getString(DataUtils.NOTIFICATION, "ON");
            check_sound=sharedpreferences.getString(DataUtils.NOTIFICATION_SOUND, "ON");
            check_vaibrate=sharedpreferences.getString(DataUtils.NOTIFICATION_VAIBRATE, "ON");
            editor = sharedpreferences.edit();
            /**
             * Filter messages based on message type. Message types that are
             * not handled here are ignored.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // The text includes the whole Bundle's toString output after the prefix.
                sendNotification(toName, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification(toName, "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Three sleeps of 5000 ms delay a data message by about 15 seconds; an interrupt
                // ends only the current sleep and the loop goes on.
                for (int i = 0; i < 3; i++) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                // Concatenating with "" turns a missing "message" extra into the text "null"
                // instead of throwing.
                sendNotification(toName, "" + extras.get("message"));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String toName, String message) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens SplashActivityNew in a new task with NotificationFlag
        // "1"; with request code 0 and flags 0, the system returns the same PendingIntent for
        // every notification.
        Intent intent = new Intent(this, SplashActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NotificationFlag", "1");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        // The match ignores case, so "on" and "On" also pass; any other stored value suppresses
        // the notification.
        if(check.equalsIgnoreCase("ON")) {
            // All notifications share one notification group.
            NotificationCompat.Builder nccBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notificationncc)
                    .setContentTitle("NCC")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message).setGroup(GROUP).setGroupSummary(false);

            if (check_vaibrate.equalsIgnoreCase("ON")) {
                // The pattern waits 1000 ms, then vibrates for 1000 ms.
                nccBuilder.setVibrate(new long[]{1000,1000});
            }
            if (check_sound.equalsIgnoreCase("ON")){
                nccBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }

            // Auto-cancel removes the notification once it is tapped.
            nccBuilder.setAutoCancel(true);
            nccBuilder.setContentIntent(contentIntent);
            // Last five digits of the current time serve as the notification id.
            String id= String.valueOf(new Date().getTime());
            // A time value ending in ...12345 gives the id 12345, so ids range from 0 to 99999;
            // two posts in the same millisecond, or exactly 100000 ms apart, share an id, and the
            // later one replaces the earlier.
            int lastFiveDigits = Integer.valueOf(id.substring(id.length() - 5));
            mNotificationManager.notify(lastFiveDigits, nccBuilder.build());
        } else{
            // When notifications are switched off, only this log line is written.
            Log.d("Notification Check", "Failed because of mobile");
        }

    }
}
