/*
 * Gets a GCM registration id for the device, caches it with the app's version code in the "NCC"
 * preferences, and sends it to the app's server. registerGCM is the entry point and must run
 * first, because it sets the gcm client, the preferences and the editor that the private helpers
 * use. A cached id counts only while its stored version matches the installed one. Otherwise
 * registerInBackground fetches a new id on a worker thread, and onPostExecute stores it and posts
 * it through hitRestServiceToGetGCM. callNotificationService separately posts a message together
 * with the phone's device id.
 */
package com.evlerel.ncc.mobile.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Instances carry state into the AsyncTask callbacks, so one instance should serve a whole
 * registration run.
 */
public class PushNotificationRegistration {

    /**
     * Used for preferences and system services, and cast through getApplicationContext to NCC to
     * hide progress.
     */
    private Context context;

    /**
     * Both stay null until registerGCM runs; getRegistrationId and storeRegistrationId dereference
     * them.
     */
    private SharedPreferences pushSharedPreferences;
    private SharedPreferences.Editor pushEditor;

    /*
 * Registering device
 */
    private GoogleCloudMessaging gcm;
    /**
     * Set on the worker thread in doInBackground and read on the main thread in onPostExecute; it
     * stays null when registration yields no id.
     */
    private String googleRegistrationId = null;
    private String TAG = "PushNotificationRegistration";

    // Parameterized Constructor
    public PushNotificationRegistration(Context context){
        this.context = context;
    }

    /*
     * get the version of the app, and used to compare when to clear the Google
     * registration ID.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The current build's versionCode; a NameNotFoundException for the app's own package
            // is rethrown unchecked.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException(e);
        }
    }

    /*
     * Registers with GCM if no valid registration id is stored, otherwise sends the
     * stored registration id to the server.
     */

    public void registerGCM(){

        gcm = GoogleCloudMessaging.getInstance(context);

        /*
        *Preference to store registration id
         */
        pushSharedPreferences = context.getSharedPreferences("NCC", Context.MODE_PRIVATE);
        pushEditor = pushSharedPreferences.edit();

        // An empty result covers both "never stored" and "stored under another app version".
        String registrationId = getRegistrationId(context);

        if (TextUtils.isEmpty(registrationId)) {
            // This only starts the task and returns; the server call happens later in
            // onPostExecute.
            registerInBackground();
            Log.d(TAG, "registerGCM - Device registered successfully with GCM server: " + registrationId);
        }else{
            Log.d(TAG, "registerGCM - Device registration Id (GCM) is already available : " + registrationId);
            // A valid cached id is still sent to the server on every registerGCM call.
            hitRestServiceToGetGCM(context, registrationId);
        }
    }

    /*
     * Get Registration id stored in preference
     */
    private String getRegistrationId(Context context) {
        String registrationId = pushSharedPreferences.getString(DataUtils.PUSH_NOTIFICATION_REG_ID,"");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "GCM Registration id not found.");
            return "";
        }
        // Integer.MIN_VALUE as the default makes an id stored without a version count as stale,
        // since real version codes are positive.
        int registeredVersion = pushSharedPreferences.getInt("appVersion",
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // For example, an id stored at version 5 and read under version 6 returns "", which forces
        // a new registration.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /*
     * RegisterInBackground --- to register our device asynchronously
     */
    private void registerInBackground() {

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {

                String message;
                try {
                    // gcm is normally set by registerGCM; this covers the task running without it.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }

                    // register blocks on network I/O, which is why it runs in doInBackground.
                    String registrationId = gcm.register(Config.GOOGLE_PROJECT_ID);

                    if (registrationId != null && !registrationId.isEmpty()) {
                        message = "Registered with GCM Server, Registration ID =" + registrationId;
                        // The id is kept in the field for onPostExecute and also written to
                        // preferences right away.
                        setGoogleRegistrationId(registrationId);
                        storeRegistrationId(context, registrationId);
                    } else {
                        // An empty id leaves the field null, so onPostExecute skips the server
                        // call.
                        message = "GCM registration is not done or failed and getting empty value as response...";
                    }
                } catch (IOException ex) {
                    message = "Error :" + ex.getMessage();
                    Log.d(TAG, "Exception: " + message);
                }

                return message;
            }

            // Runs on the main thread after doInBackground; the null check covers the failure
            // paths, where result holds only a log message.
            protected void onPostExecute(String result) {
            /*
             * store registration id in preference and call hitRestServiceToGetGCM to post the registration id to the server
             */
                if (getGoogleRegistrationId() != null) {
                    storeRegistrationId(context, getGoogleRegistrationId());
                    // Sends the fresh id to the server, just as registerGCM does for a cached id.
                    hitRestServiceToGetGCM(context, getGoogleRegistrationId());
                }

                Log.d(TAG, "AsyncTask completed: " + result);
            }
        };
        // The three null params are ignored, because doInBackground reads nothing from them.
        asyncTask.execute(null, null, null);
    }

    public void callNotificationService(String gcmMessage){
        // When offline, nothing is sent; the progress indicator is hidden and the user gets a
        // toast instead.
        if (FuncUtils.isNetworkAvailable(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMEI = telephonyManager.getDeviceId();
            // HttpUtils builds both the target URL and the POST body from the device id and the
            // message.
            SoapToRest soapToRest = HttpUtils.getInstance(context).getPushNotificationRequestObject(IMEI, gcmMessage);
            TransAsyncTaskPost postDataTransAsyncTaskPost = new TransAsyncTaskPost(context, soapToRest.getData());
            postDataTransAsyncTaskPost.execute(soapToRest.getUrl());
            postDataTransAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {

                @Override
                public void dataDownloadedSuccessfully(String data) {
                }

                // Only a failure hides progress here; a success leaves the data unread.
                @Override
                public void dataDownloadFailed() {
                    ((NCC) context.getApplicationContext()).hideProgress(context);
                }
            });
        } else {
            ((NCC) context.getApplicationContext()).hideProgress(context);
            FuncUtils.showToast(context, "Please Check your Internet connection!");
        }
    }

    /*
     * Builds the request parameters for sending the GCM registration id to the server.
     */
    public WorkflowParamsReqBO getRegistrationWorkFlowParams(String deviceId) {

        WorkflowParamsReqBO params = new WorkflowParamsReqBO();
        DataUtils dataUtils = DataUtils.getInstance(context);
        // Both fall back to "" when no user is stored, and the request is still built.
        String userName = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String authToken = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

        params.setMethodName("getMobileGCMTs");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();

        params.setStrUserId(userName);

        params.setStrToken(authToken);
        // The deviceId parameter carries the GCM registration id, not a hardware id; the hardware
        // id goes in setStrImeiNo.
        params.setStrRegId(deviceId); //Gcm Key
        params.setStrOsType("ANDROID");
        params.setStrImeiNo(IMEI);

        return params;
    }

    /**
     * Both the connectivity check and the task use the field this.context rather than the context
     * parameter.
     */
    private void hitRestServiceToGetGCM(final Context context, String deviceId) {

        // Without connectivity, nothing is sent and nothing is retried; because the id stays
        // cached, the next registerGCM call sends it again.
        if (CheckInternetActivity.checkInternetActivity(this.context)) {

            // The method name set in the params ("getMobileGCMTs") is wrapped under the service
            // name "enterpriseCoreTS" in the request body.
            String reqBody = RequestBodyGenerator.makeServerRequest("enterpriseCoreTS", getRegistrationWorkFlowParams(deviceId));

            ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(this.context,
                    new ServerConnectorAsyncTask.OnGotResultListener() {
                        @Override
                        public void onGotResult(JsonResponse serverResult) {

                            // The callback only checks for a null result; nothing from the
                            // response is kept.
                            if (serverResult != null) {
                                serverResult.getStrSuccessMsg();
                            }
                        }
                    }, "Please Wait...");
            serverConnectorAsyncTask.execute(reqBody);

        }
    }

    /*
     * Stores the registration id, appVersion
     */
    private void storeRegistrationId(Context context, String registrationId) {
        // The id and version are written in one edit, so getRegistrationId sees them as a matching
        // pair; apply writes to disk asynchronously.
        int appVersion = getAppVersion(context);
        pushEditor.putString(DataUtils.PUSH_NOTIFICATION_REG_ID, registrationId);
        pushEditor.putInt("appVersion", appVersion);
        pushEditor.apply();
    }

    public String getGoogleRegistrationId() {
        return googleRegistrationId;
    }

    public void setGoogleRegistrationId(String googleRegistrationId) {
        this.googleRegistrationId = googleRegistrationId;
    }
}
