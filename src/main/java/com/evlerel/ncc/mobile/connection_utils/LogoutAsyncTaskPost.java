/*
 * Sends a logout request as an XML POST and, on the UI thread, reads the server status from the
 * JSON form of the reply. Status 200 shows the server message, wipes the app's data directory and
 * preferences, and replaces the current screen with LoginActivity. Any other status only shows the
 * message. A missing reply or a failed conversion goes to the listener's dataDownloadFailed, while
 * errors reading the reply show a notice dialog instead. clearApplicationData and deleteDir carry
 * out the wipe by deleting files recursively.
 */
package com.evlerel.ncc.mobile.connection_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LoginActivity;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class LogoutAsyncTaskPost extends AsyncTask<String, Void, String> {

	String resp;

	Context cont;

	DataUtils dataUtils;

	AsyncTaskListener.AsyncTaskCompletedListener dataDownloadListener;

	private String message;

	StringEntity data;

	public void setPostDataDownloadListener(
			AsyncTaskListener.AsyncTaskCompletedListener listener) {
		dataDownloadListener = listener;
	}

	public LogoutAsyncTaskPost(Context c, String request) {
		cont = c;
		try {
			// DataUtils is fetched here so that onPostExecute can later reach the shared
			// preferences through it.
			dataUtils = DataUtils.getInstance(cont);
			data = new StringEntity(request, "UTF-8");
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
			url = url.replaceAll(" ", "%20");
			HttpPost httpRequest = new HttpPost(url);
			resp_handler = new BasicResponseHandler();
			httpRequest.setEntity(data);
			// A status of 300 or above makes BasicResponseHandler throw. The method then returns
			// null, which later triggers dataDownloadFailed.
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
			String strjson = FuncUtils.getJSONfromXML(result);
			if (strjson != null) {
				System.out.println("Json From Server : " + strjson);
				try {
					JSONObject data = new JSONObject(strjson);
					// The status sits at ns:logOutWsResponse, then ns:return, then ax2145:status.
					// A missing key or a non-numeric value throws JSONException, which is caught
					// below.
					int status = data.getJSONObject("ns:logOutWsResponse")
							.getJSONObject("ns:return").getInt("ax2145:status");
					if (status == 200) {
						FuncUtils
								.showToast(
										cont,
										data.getJSONObject(
												"ns:logOutWsResponse")
												.getJSONObject("ns:return")
												.getString(
														"ax2145:strResponseMsg"));
						// The flag is written after the deletion, so deleting the preference files
						// does not remove it; the cached values are cleared so that commit does not
						// write them back.
						clearApplicationData();
						dataUtils.getSPref(cont).edit().clear()
								.putBoolean("is_login", false).commit();
						// CLEAR_TOP removes any activities above an existing LoginActivity in the
						// task. cont must be an Activity, because it is cast for startActivity,
						// the transition and finish.
						Intent login = new Intent(cont, LoginActivity.class);
						login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						((Activity) cont).startActivity(login);
						((Activity) cont).overridePendingTransition(
								R.anim.slide_backward, 0);
						((Activity) cont).finish();
					} else {
						FuncUtils
								.showToast(
										cont,
										data.getJSONObject(
												"ns:logOutWsResponse")
												.getJSONObject("ns:return")
												.getString(
														"ax2145:strResponseMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					FuncUtils
							.showNotifyDialog(cont, "NCC Notice!!!",
									"Error while parsing the data. Please Try later.");
				}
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

	/**
	 * Deletes every entry in the app's private data directory, found as the parent of the cache
	 * directory, except the one named lib. For example, with cache, databases, shared_prefs and
	 * lib present, the first three are removed.
	 */
	public void clearApplicationData() {
		File cache = cont.getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
				}
			}
		}
	}

	/**
	 * Removes a file or directory tree depth-first, because a directory can only be deleted once
	 * it is empty. The first child that fails stops the walk and returns false, leaving later
	 * siblings in place. clearApplicationData ignores that result and moves on.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

}
