/*
 * Posts an XML body over HTTP on a background thread and passes the reply, converted from XML to
 * JSON, to a listener on the UI thread. The constructor wraps the request text once as a UTF-8
 * text/xml entity. execute then takes the URL as its first argument, doInBackground returns the
 * response body or null, and onPostExecute picks one of the two listener callbacks. Every outcome
 * calls the listener, so it has to be set before the task completes.
 */
package com.evlerel.ncc.mobile.connection_utils;

import android.content.Context;
import android.os.AsyncTask;

import com.evlerel.ncc.mobile.utils.others.FuncUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class AsyncTaskPost extends AsyncTask<String, Void, String> {

	String resp;

	Context cont;

	private boolean shouldLoad = true;

	AsyncTaskListener.AsyncTaskCompletedListener dataDownloadListener;

	public boolean isShouldLoad() {
		return shouldLoad;
	}

	public void setShouldLoad(boolean shouldLoad) {
		this.shouldLoad = shouldLoad;
	}

	private String message;

	StringEntity data;

	public void setPostDataDownloadListener(
			AsyncTaskListener.AsyncTaskCompletedListener listener) {
		dataDownloadListener = listener;
	}

	public AsyncTaskPost(Context c, String request) {
		cont = c;
		try {
			data = new StringEntity(request, "UTF-8");
			// The content type is set explicitly so the body goes out as text/xml with charset
			// UTF-8 rather than the entity's default text/plain.
			data.setContentType("text/xml; charset=UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {

		String url = params[0];
		System.out.println("Hitting Post URL : " + url);
		BasicResponseHandler resp_handler;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			DefaultHttpClient httpClientthread = new DefaultHttpClient(
					httpParams);
			// Only spaces are escaped: "a/b c" becomes "a/b%20c", and every other character
			// reaches HttpPost unchanged.
			url = url.replaceAll(" ", "%20");
			HttpPost httpRequest = new HttpPost(url);
			resp_handler = new BasicResponseHandler();
			httpRequest.setEntity(data);
			// BasicResponseHandler returns the body for 2xx replies and throws
			// HttpResponseException, a ClientProtocolException, for status 300 or above, so a 500
			// reply lands in the first catch and yields null.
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
		if (result != null) {
			System.out.println("XML From Server : " + result);
			// A null from the XML-to-JSON conversion is reported as a failure, the same as a
			// missing response.
			String strjson = FuncUtils.getJSONfromXML(result);
			if (strjson != null) {
				System.out.println("Json From Server : " + strjson);
				dataDownloadListener.dataDownloadedSuccessfully(strjson);
			} else {
				dataDownloadListener.dataDownloadFailed();
			}
		} else {
			dataDownloadListener.dataDownloadFailed();
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
