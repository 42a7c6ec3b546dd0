/*
 * Runs one server request off the UI thread while a progress dialog is shown, then reports back on
 * the UI thread. doInBackground checks connectivity, calls TestClient.connectToServer with the
 * first string argument and turns any exception into a user message in the exception field.
 * onPostExecute closes the dialog, passes a non-null JsonResponse to the listener, and then shows
 * either a network prompt or a toast with that message. The listener is not called when the result
 * is null, so a failed request gives its caller no callback.
 */
package com.evlerel.ncc.mobile.engine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;

import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

public class ServerConnectorAsyncTask extends AsyncTask<String, Void, JsonResponse> {
	
    private static final String TAG = "ServerConnectorAsyncTask";
    private String exception = null;
    /**
     * Static, so all instances share it and each new constructor call replaces it; every task
     * reads the context set most recently, not necessarily its own.
     */
    public static Context context;
    ProgressDialog dialog;
    String msg;
    /**
     * Starts true so that a null request, which skips the connectivity check, is not reported as a
     * missing network.
     */
    private boolean isNetworkAvailable = true;
    private String requestedClassName = null;

    public OnGotResultListener mListener;

    public ServerConnectorAsyncTask(Context argCxt, OnGotResultListener argListener, String argMsg)
    {
        context = argCxt;
        mListener = argListener;
        requestedClassName = argCxt.getClass().getName();
        dialog = new ProgressDialog(argCxt);
        msg=argMsg;
    }

    public static interface OnGotResultListener{
        public void onGotResult(JsonResponse jsonRes);
    }

    protected void onPreExecute(){
        super.onPreExecute();

        // Only screens whose class name ends in LoginActivity get a dialog the user can dismiss;
        // elsewhere it stays up until the task finishes.
        if(requestedClassName !=  null && requestedClassName.endsWith("LoginActivity")) {
            dialog.setCancelable(true);
        }else {
            dialog.setCancelable(false);
        }

        dialog.setMessage(msg);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.show();
    }

    @SuppressLint("LongLogTag")
    protected JsonResponse doInBackground(String... argReqJson) {
	JsonResponse resObj = null;
        try{
            String reqStr = argReqJson[0];
            Log.i(TAG,"Server Req from: " + requestedClassName);

            if(reqStr != null) {
                Log.i(TAG,"Request:: " + reqStr);

                isNetworkAvailable = CheckInternetActivity.checkInternetActivity(context);

                if(isNetworkAvailable){
                    resObj = TestClient.connectToServer(context, reqStr);
                }
            }else {
                Log.e(TAG,"Invalid/Null Request Json is passed to server... ");
            }
        }catch(IllegalAccessException e){
            exception = e.getMessage();
            Log.e(TAG,"IllegalAccessException: ",e); // invalid credentials

        }catch(ConnectException e){
            exception = "Problem in Server Connection. \n Please contact support team !!!";
            Log.e(TAG,"Exception: ",e);

        }catch (TimeoutException e) {
            exception = "Time out in Server Connection.";
            Log.e(TAG,"Exception: ",e);
        }
        catch (JsonSyntaxException e) {
            // JsonSyntaxException extends JsonParseException, so it has to be caught first or the
            // code will not compile; both keep the message TestClient chose.
            exception = e.getMessage();
        }
        catch (JsonParseException e) {
            exception = e.getMessage();
        }
        catch(IOException e){
            exception = "Problem in server. \n Please contact support team !!!";
            Log.e(TAG,"Exception: ",e);

        }catch(Exception e){
            exception = "Problem in server. \n Please contact support team !!!";
            Log.e(TAG,"Exception: ",e);
        }
	return resObj;
    }

    @SuppressLint("LongLogTag")
    protected void onPostExecute(JsonResponse resObj){
        try {
            dialog.dismiss();

            if (resObj != null) {
                mListener.onGotResult(resObj);
            }
        }catch(Exception e){
            Log.e(TAG,"Exception: ",e);
        }finally {
            // Kept in finally so the network prompt or error toast still appears when dismissing
            // the dialog or the listener throws.
            if(!isNetworkAvailable) {
                showAlertDialog();
            }else {
                if (exception != null && !exception.isEmpty()) {
                    FuncUtils.showToast(context, exception);
                }
            }
        }
    }


    private void showAlertDialog() {
        CheckInternetActivity.gprsORwifi(context);
    }
}
