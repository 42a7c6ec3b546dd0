/*
 * Converts between objects and JSON text using a new Gson for each call; null input returns null.
 */
package com.evlerel.ncc.mobile.engine;

import com.google.gson.Gson;

public class GsonUtil {

	public static String convertObjectToJsonString(Object object)
	{
		if(object != null)
		{
			Gson gson= new Gson();
			String json = gson.toJson(object);
			return json;
		}return null;
	}

	public static Object convertJsonStringToObject(String jsonString)
	{
		if(jsonString != null)
		{
			Gson gson= new Gson();
			// Parsing into Object.class yields generic maps, lists, strings, doubles or booleans,
			// not any app type.
			Object object = gson.fromJson(jsonString, Object.class);
			return object;
		}return null;
	}
}
