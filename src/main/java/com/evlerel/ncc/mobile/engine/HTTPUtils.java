/*
 * Sends one HTTP request and returns the response body as a string, or forwards a POST to
 * HTTPSConnector for secured calls. getFromURL writes a body only for POST. It reads the error
 * stream for a 500 reply and the normal input stream otherwise, joining lines without their line
 * breaks.
 */
package com.evlerel.ncc.mobile.engine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HTTPUtils {

	private static String  TAG = "HTTPSUtils";

	public static String getFromURL(String urlStr,String method, String contentType,String xml) throws Exception { 

		URL url = new URL(urlStr); 
		URLConnection connection = url.openConnection(); 
		HttpURLConnection httpConnection = (HttpURLConnection)connection;
		httpConnection.setRequestMethod(method);
		// xml is read only for POST, so it may be null for other methods.
		connection.setDoOutput(method.equalsIgnoreCase("POST")); 
		connection.setDoInput(true); 
		connection.setAllowUserInteraction(true); 
		connection.setUseCaches(false); 
		connection.setRequestProperty("Content-Type", contentType);
		// 90 000 ms applies to connecting only; no read timeout is set.
		connection.setConnectTimeout(90000); 
		OutputStream out = null;

		if (method.equalsIgnoreCase("POST")){
			out = connection.getOutputStream(); 
			out.write(xml.getBytes());
			out.flush();
			out.close();
		}	

		int resCode = httpConnection.getResponseCode();
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		String line = "";
		// Only status 500 reads the error stream. Other error codes such as 404 go to
		// getInputStream, which throws IOException for them, and getFromURL passes that exception
		// to its caller.
		if(resCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
			br = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream()));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
		}else{
			br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
		}

		return sb.toString();

	}

	/**
	 * Returns null instead of throwing when HTTPSConnector fails; the stack trace is only printed.
	 */
	public static String connectSecuredServer(String getURL,String requestParam){
		String response=null;
		try
		{
			response = HTTPSConnector.executeHttpPost(getURL, requestParam);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
