/*
 * Sends a request string to the workflow server and decodes the reply into a JsonResponse. The
 * base URL comes from the ncc.server system property. https URLs go through
 * HTTPUtils.connectSecuredServer, and all others go through HTTPUtils.getFromURL as a form POST.
 * Parse failures are rethrown as Gson exceptions carrying a short message.
 */
package com.evlerel.ncc.mobile.engine;

import android.content.Context;
import android.os.StrictMode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class TestClient {

    private static final String TAG = "TestClient";
	private static String action = "POST";
	private static String contType = "application/x-www-form-urlencoded";
	private static String err_msg = "Invalid response from server";
	private static String internal_err = "The server encountered an internal error that prevented it from fulfilling this request";
	
    public static JsonResponse connectToServer(Context argContext, String argReqJSon) throws Exception {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JsonResponse resObj = null;

		String url = System.getProperty("ncc.server", "https://server.example") + "/NCC/JMSRestInitService";

		//to validate the url is empty or not
		if(url.isEmpty()) {
			throw new RuntimeException("Server URL is empty or null !!!");
		}

		//to validate the request is empty or not
        if( (null == argReqJSon) || (argReqJSon.isEmpty())) {
            // A null or empty request fails here, before any connection is opened.
            throw new RuntimeException("Server request is empty !!!");
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        String responseJSON = null;

		try {
			if(url.startsWith("https")) {
				responseJSON = HTTPUtils.connectSecuredServer(url, argReqJSon);
			}else{
				responseJSON = HTTPUtils.getFromURL(url, action, contType, argReqJSon);
			}

			// Very short replies count as a credentials failure: "{}" trims to length 2 and "null"
			// to 4, both below 5, so both are rejected.
			if((null == responseJSON) || (responseJSON.isEmpty()) || responseJSON.trim().length() < 5) {
				throw new IllegalAccessException("Invalid credentials entered !!!");
            }else {
				System.out.println("Test Client : responseJSON :: >> " +  responseJSON);
                resObj = gson.fromJson(responseJSON, JsonResponse.class);
                System.out.println("Test Client : responseObj :: >> " + resObj);

            }

            return resObj;

		}catch(JsonSyntaxException e){
            e.printStackTrace();

            // If the unparseable body contains the server's internal-error text, that text
            // replaces the generic message thrown to the caller.
            if(responseJSON.contains(internal_err)){
            	err_msg = internal_err;
            }
            throw new JsonSyntaxException(err_msg);

		}catch (JsonParseException e) {
            e.printStackTrace();
            if(responseJSON.contains(internal_err))
            	err_msg = internal_err;
            throw new JsonParseException(err_msg);

		}catch(Exception e){
            // Every other failure, including the IllegalAccessException above, is wrapped in a
            // plain Exception with the original as its cause.
            e.printStackTrace();
        	throw new Exception(e);
        }
		
    }
}
