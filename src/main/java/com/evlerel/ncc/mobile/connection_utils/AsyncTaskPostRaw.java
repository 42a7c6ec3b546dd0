/*
 * Performs the same XML-over-POST exchange as the other post tasks: the request text becomes a
 * UTF-8 text/xml entity in the constructor, doInBackground sends it to the URL passed to execute,
 * and onPostExecute turns the XML reply into JSON for the listener. The task has no progress
 * dialog and no shouldLoad flag, and onPreExecute does nothing. The listener is called on success
 * and on both failure paths, so it must be set before execution ends.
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

public class AsyncTaskPostRaw extends AsyncTask<String, Void, String> {

	String resp;

	Context cont;

	AsyncTaskListener.AsyncTaskCompletedListener dataDownloadListener;

	private String message;

	StringEntity data;

	public void setPostDataDownloadListener(AsyncTaskListener.AsyncTaskCompletedListener listener)
	{
		dataDownloadListener = listener;
	}

	public AsyncTaskPostRaw(Context c, String request) {
		cont = c;
		try {
			data = new StringEntity(request, "UTF-8");
			// This replaces the text/plain type that the charset constructor of StringEntity
			// assigns.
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
		System.out.println("Hitting Post URL : "+url);
		BasicResponseHandler resp_handler;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			DefaultHttpClient httpClientthread = new DefaultHttpClient(httpParams);
			// replaceAll treats " " as a regex matching single spaces, so "x y z" becomes
			// "x%20y%20z".
			url = url.replaceAll(" ", "%20");
			HttpPost httpRequest = new HttpPost(url);
			resp_handler = new BasicResponseHandler();
			httpRequest.setEntity(data);
			// Network errors and replies with status 300 or above raise exceptions in execute.
			// Both are caught below, and the method returns null.
			return httpClientthread.execute(httpRequest, resp_handler);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if(result != null)
		{
			System.out.println("XML From Server : "+result);
			// The success callback receives the JSON text, not the raw XML. A null conversion
			// result falls through to dataDownloadFailed.
			String strjson = FuncUtils.getJSONfromXML(result);
			if (strjson != null)
			{
				System.out.println("Json From Server : "+strjson);
				dataDownloadListener.dataDownloadedSuccessfully(strjson);
			}
			else
			{
				dataDownloadListener.dataDownloadFailed();
			}
		}
		else
		{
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
