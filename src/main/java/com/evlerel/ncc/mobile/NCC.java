/*
 * Sets up process-wide state when the app starts: on API levels above Gingerbread it lets the main
 * thread do disk and network work without StrictMode penalties, starts ACRA crash reporting (the
 * annotation selects toast mode), turns off RoboGuice annotation databases, and publishes itself
 * through getInstance. It also holds one progress dialog that activities show and hide through the
 * application object.
 */
package com.evlerel.ncc.mobile;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.evlerel.R;
import com.evlerel.ncc.mobile.utils.widget.MyProgressDialogTrans;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import roboguice.RoboGuice;

@ReportsCrashes(formKey = "",

mailTo = "crash.reports@mail.example", mode = ReportingInteractionMode.TOAST, resToastText = R.string.err_msg)

@SuppressLint("NewApi")
public class NCC extends Application
{
    private static NCC mInstance;

    public static final boolean DEVELOPER_MODE = false;

    MyProgressDialogTrans Loading;

    Thread t;



    public void onCreate()
    {
        // The permit-all thread policy is installed only on API levels above GINGERBREAD.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy= new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);

        }
        super.onCreate();

        ACRA.init(this);
        RoboGuice.setUseAnnotationDatabases(false);

        // The instance is assigned last in onCreate, so getInstance returns null until the
        // application has been created.
        mInstance = this;

    }

    public static synchronized NCC getInstance()
    {
        return mInstance;
    }





    public void showProgress(Context con)
    {
        try
        {


            // Each call overwrites the field, so hideProgress can only act on the most recently
            // shown dialog.
            Loading = new MyProgressDialogTrans(con);

            Loading.setCancelable(false);
            Loading.show();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hideProgress(Context con)
    {
        try
        {
            // The null check covers hideProgress being called before any showProgress; the con
            // argument is not used.
            if (Loading != null && Loading.isShowing())
            {
                Loading.dismiss();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
