/*
 * Uploads one image request off the UI thread behind a progress dialog and returns the parsed
 * ImageModel to a listener. The constructor records the caller's class name, which decides in
 * onPreExecute whether the dialog can be cancelled. doInBackground checks connectivity and only
 * then posts the request to the upload service through InvokeServlet. onPostExecute dismisses the
 * dialog, then calls the listener, opens the enable-network dialog when offline, or toasts the
 * stored failure message.
 */
package com.evlerel.ncc.mobile.engine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;

import com.evlerel.ncc.mobile.pojos.ImageModel;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;

public class ImageAsyncTask extends AsyncTask<String, Void, ImageModel> {

	public static Context context;
	private static final String TAG = "ImageAsyncTask";
	String msg;
	ProgressDialog dialog;
	public OnGotResultListener mListener;
	private String exception= null;
	private String requestedClassName = null;
	private boolean isNetworkAvailable = true;

	public ImageAsyncTask(Context context,OnGotResultListener _mListener, String msg) {
		this.context = context;
		this.mListener = _mListener;
		// Taken from the context's runtime class; only a name ending in LoginActivity makes the
		// dialog cancelable.
		this.requestedClassName = context.getClass().getName();
		// Needs a context that can show windows. The dialog is shown in onPreExecute and dismissed
		// first thing in onPostExecute.
		this.dialog = new ProgressDialog(context);
		this.msg = msg;
	}

	protected void onPreExecute() 
	{
		super.onPreExecute();
		if(requestedClassName != null && requestedClassName.endsWith("LoginActivity"))
		{
			dialog.setCancelable(true);
		}else{
			dialog.setCancelable(false);
		}
		dialog.setMessage(msg);
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.show();
	}

	@SuppressLint("LongLogTag")
	@Override
	protected ImageModel doInBackground(String... params)
	{
		ImageModel imageModel= null;
		try
		{
			String request= params[0];

			Log.i(TAG,"Server Req from: "+requestedClassName);

			if(request != null) 
			{
				Log.i(TAG, "Request:: "+request);
				// With no connected network nothing is sent, the result stays null and the
				// listener is not called; onPostExecute tells the user.
				isNetworkAvailable = CheckInternetActivity.checkInternetActivity(context);
				if(isNetworkAvailable)
				{
					// The base address comes from the ncc.server system property, falling back to
					// a default, with the service path appended.
					imageModel = InvokeServlet.invokeService(System.getProperty("ncc.server", "https://ncc.example") + "/NCC/UploadFileMobileService", request);
					Log.d(TAG, "Response>> "+imageModel);
				}
			}else{
				Log.e(TAG, "Invalid/Null Request Json is passed to server... ");
			}


		}catch (Exception e) {
			// Every failure, whether network or parsing, gets this same message.
			exception= "Problem in Server Connection. \n Please contact support team !!!";
			Log.e(TAG, "Exception: " , e);
		}

		return imageModel;
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void onPostExecute(ImageModel result) 
	{
		try{
			dialog.dismiss();
			if(result != null){
				mListener.onGotResult(result);
			}else{
				if(!isNetworkAvailable){
					CheckInternetActivity.gprsORwifi(context);
				}else {
					if(exception!=null && !exception.isEmpty()){
						FuncUtils.showToast(context, exception);
					}
				}
				return;
			}

		}catch (Exception e) {
			// A listener exception is only logged; the listener is not called again.
			Log.e(TAG, "Exception: " , e);
		}finally{
			if(!isNetworkAvailable){
			}else {
				if(exception!=null && !exception.isEmpty()){
				}
			}
		}
	}


	public interface OnGotResultListener {
		void onGotResult(ImageModel jsonObj);
	}
}
