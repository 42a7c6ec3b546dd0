/*
 * Runs one server request off the UI thread and hands the parsed JsonResponse back on the UI
 * thread. doInBackground reads the request string, checks connectivity through
 * CheckInternetActivity, and calls TestClient.connectToServer only when a network is connected.
 * Any failure is caught and stored as a user-facing message in the exception field. onPostExecute
 * then passes a non-null result to the listener, and afterwards either calls showAlertDialog when
 * offline or toasts the stored message.
 */
package com.evlerel.ncc.mobile.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

public class ChatServerConnectorAsyncTask extends AsyncTask<String, Void, JsonResponse> {

	/**
	 * Static, so it holds the context of the most recently constructed task for all instances.
	 */
	public static Context context;
	private static final String TAG = "ChatServerConnectorAsyncTask";
	String msg;
	public OnGotResultListener mListener;
	/**
	 * Set only when doInBackground catches a failure; null means no failure. onPostExecute shows a
	 * non-empty value as a toast.
	 */
	private String exception= null;
	/**
	 * Starts true, so a null request, which skips the check, is not reported as offline.
	 */
	private boolean isNetworkAvailable = true;

	public ChatServerConnectorAsyncTask(Context context,OnGotResultListener _mListener, String msg) {
		this.context = context;
		this.mListener = _mListener;
		this.msg = msg;
	}

	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	@SuppressLint("LongLogTag")
	@Override
	protected JsonResponse doInBackground(String... params)
	{
		JsonResponse jsonResponse= null;
		try
		{
			// Only the first parameter is used. Calling execute() with no arguments throws here,
			// and the generic catch turns that into the server problem message.
			String request= params[0];

			Log.i(TAG,"Server Req from: "+context.toString()+" class" );

			if(request != null) 
			{
				Log.i(TAG, "Request:: "+request);
				isNetworkAvailable = CheckInternetActivity.checkInternetActivity(context);
				if(isNetworkAvailable)
				{
					jsonResponse = TestClient.connectToServer(context, request);
				}
			}else{
				Log.e(TAG, "Invalid/Null Request Json is passed to server... ");
			}
		
		}catch (ConnectException e) {
			exception= "Problem in Server Connection. \n Please contact support team !!!";
			Log.e(TAG, "Exception: " , e);
		}catch (TimeoutException e) {
			exception= "Time out in Server Connection.";
			Log.e(TAG, "Exception: " , e);
		}catch (JsonSyntaxException e) {
			exception= e.getMessage();
		}catch (JsonParseException e) {
			exception= e.getMessage();
		}catch (IOException e) {
			exception= "Problem in server. \n Please contact support team !!!";
			Log.e(TAG, "Exception: " , e);
		} catch (Exception e) {
			exception= "Problem in server. \n Please contact support team !!!";
			Log.e(TAG, "Exception: " , e);
		}

		return jsonResponse;
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void onPostExecute(JsonResponse result) 
	{
		try{
			// A null result, from a caught failure or no network, never reaches the listener; a
			// failure's message is shown below.
			if(result != null){
				mListener.onGotResult(result);
			}
		}catch (Exception e) {
			// If the listener throws, it is called a second time with the same result.
			mListener.onGotResult(result);
			Log.e(TAG, "Exception: " , e);
		}
		finally{
			// Runs whether or not the listener threw. Offline takes precedence over any stored
			// message.
			if(!isNetworkAvailable){
				showAlertDialog();
			}else {
				if(exception!=null && !exception.isEmpty()){
					FuncUtils.showToast(context, exception);
				}
			}
		}
	}
	
	private void showAlertDialog(){
	}

	public interface OnGotResultListener {
		void onGotResult(JsonResponse jsonResponse);
	}
}
