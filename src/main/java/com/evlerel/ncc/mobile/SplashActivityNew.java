/*
 * Splash screen that logs the app's signing-key hash and then, after a 3-second delay, routes the
 * user. If either the "is_login" or the "t_c_read" preference is true it opens LoginActivity,
 * otherwise TandCActivity. On the login routes a "NotificationFlag" extra of "1" on the launching
 * intent is passed on with FLAG_ACTIVITY_NEW_TASK. As an HTTP callback target, success hides the
 * app-wide progress dialog and opens LandingActivity, while failure shows the message and falls
 * back to LoginActivity.
 */
package com.evlerel.ncc.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.evlerel.R;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpFuncUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SplashActivityNew extends Activity implements HttpFuncUtils.HttpFuncUtilsCommunicator {
    /**
     * When this is 1, onSuccess passes the notification flag on to LandingActivity and resets it
     * to 0.
     */
    public int notifyFlag = 0;
    Context context = this;

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate and returns the last one. Returns
     * null if the lookup throws or there are no signatures. With Base64.DEFAULT the string ends
     * with a line break.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retrieving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                // The JCA resolves "SHA" to SHA-1, which gives a 20-byte digest; its Base64 form
                // is 28 characters before the trailing line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FuncUtils.changeStatusBarColor(context);
        // The return value is discarded, so this call runs only for its log output.
        printKeyHash(this);

        // The Handler is created on the main thread, so the routing below runs on the UI thread
        // 3000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //                Check if Login Status Exists
                boolean isAlreadyLogin = DataUtils.getInstance(context).getSPref(context).getBoolean("is_login", false);
                // A logged-in user skips the terms check but is still sent to LoginActivity, not
                // to the landing screen.
                if (isAlreadyLogin) {
                    Intent i = new Intent(SplashActivityNew.this, LoginActivity.class);
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        String check = extras.getString("NotificationFlag");
                        Log.d("Check", "Notification click working");
                        if (check != null) {
                            // Only a value equal to "1", ignoring case, is passed on, together
                            // with FLAG_ACTIVITY_NEW_TASK; a missing or different value launches
                            // login with a plain intent.
                            if (check.equalsIgnoreCase("1")) {
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("NotificationFlag", "1");
                            }
                        }
                    }
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_forward, 0);
                } else {
                    // TandCActivity sets "t_c_read" to true when the user agrees; until then every
                    // launch that is not logged in ends on the terms screen.
                    boolean tcread = DataUtils.getInstance(context).getSPref(context).getBoolean("t_c_read", false);
                    if (tcread) {
                        Intent i = new Intent(SplashActivityNew.this, LoginActivity.class);
                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            String check = extras.getString("NotificationFlag");
                            Log.d("Check", "Notification click working");
                            if (check != null) {
                                if (check.equalsIgnoreCase("1")) {
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("NotificationFlag", "1");
                                }
                            }
                        }
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_forward, 0);
                    } else {
                        // This route does not pass on the notification extra.
                        Intent i = new Intent(SplashActivityNew.this, TandCActivity.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_forward, 0);
                    }
                }
            }
        }, 3000L);

    }


    @Override
    public void onSuccess(int callID, String TAG, int httpcode, JSONObject response) {
        try {
            ((NCC) getApplicationContext()).hideProgress(context);


            Intent i = new Intent(SplashActivityNew.this, LandingActivity.class);
            if (notifyFlag == 1) {
                notifyFlag = 0;
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("NotificationFlag", "1");
            }
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_forward, 0);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the landing screen is reported as code -10 "Invalid
            // User!", and onFailure then sends the user to LoginActivity.
            onFailure(-10, "Invalid User!");
        }
    }

    @Override
    public void onFailure(int httpcode, String TAG) {
        try {
            // Both branches show the same toast with TAG as the text, so the prefix test has no
            // effect on what the user sees.
            if (TAG != null && TAG.startsWith("Communication Error!")) {
                FuncUtils.showToast(context, TAG);
            } else {
                FuncUtils.showToast(context, TAG);
            }
            ((NCC) getApplicationContext()).hideProgress(context);
            // On every failure path that does not throw, the user ends on LoginActivity.
            Intent i = new Intent(SplashActivityNew.this, LoginActivity.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_forward, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
