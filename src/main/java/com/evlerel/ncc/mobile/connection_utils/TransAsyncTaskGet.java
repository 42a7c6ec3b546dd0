/*
 * Fetches a URL by HTTP GET on a background thread, with 12-second connection and read timeouts,
 * and passes the raw response text to a listener. Unlike the post tasks, it hands the reply on
 * without any XML-to-JSON conversion. A non-cancelable progress dialog is created in the
 * constructor, shown in onPreExecute when shouldLoad is true, and dismissed in onPostExecute
 * before the listener runs.
 */
package com.evlerel.ncc.mobile.connection_utils;

import android.content.Context;
import android.os.AsyncTask;

import com.evlerel.ncc.mobile.utils.widget.MyProgressDialogTrans;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class TransAsyncTaskGet extends AsyncTask<String, Void, String> {

	String resp;

	Context cont;

	private boolean shouldLoad = true;

	AsyncTaskListener.AsyncTaskCompletedListener dataDownloadListener;

	MyProgressDialogTrans Loading;

	@Override
	protected void onPreExecute() {
		Loading.setMessage("Loading Data...");
		// shouldLoad is read here, so setShouldLoad(false) only takes effect if it is called
		// before execute.
		if (shouldLoad) {
			Loading.show();
		}
	}

	public boolean isShouldLoad() {
		return shouldLoad;
	}

	public void setShouldLoad(boolean shouldLoad) {
		this.shouldLoad = shouldLoad;
	}

	public void setPostDataDownloadListener(
			AsyncTaskListener.AsyncTaskCompletedListener listener) {
		dataDownloadListener = listener;
	}

	public TransAsyncTaskGet(Context c) {
		cont = c;
		Loading = new MyProgressDialogTrans(cont);
		Loading.setCancelable(false);
	}

	@Override
	protected String doInBackground(String... params) {

		String url = params[0];
		System.out.println("Hitting Post URL : " + url);
		BasicResponseHandler resp_handler;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			// 12000 ms limits both connecting and each wait for incoming data. A timeout is an
			// IOException, so the task returns null and reports failure.
			HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
			HttpConnectionParams.setSoTimeout(httpParams, 12000);
			DefaultHttpClient httpClientthread = new DefaultHttpClient(
					httpParams);
			url = url.replaceAll(" ", "%20");
			HttpGet httpRequest = new HttpGet(url);
			resp_handler = new BasicResponseHandler();
			return httpClientthread.execute(httpRequest, resp_handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// The isShowing check covers the shouldLoad=false case, where the dialog was never shown.
		if (Loading.isShowing()) {
			Loading.dismiss();
		}
		if (result != null) {
			System.out.println("Json From Server : " + result);
			// The listener receives the body exactly as the server sent it.
			dataDownloadListener.dataDownloadedSuccessfully(result);
		} else {
			dataDownloadListener.dataDownloadFailed();
		}
	}
}
