package com.evlerel.ncc.mobile.utils.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: a plain spinner ProgressDialog. The Context must be an Activity.
 */
public class MyProgressDialogTrans extends ProgressDialog {

    public MyProgressDialogTrans(Context context) {
        super(context);
    }
}
