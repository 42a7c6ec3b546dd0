package com.evlerel.ncc.mobile.engine;

public class HTTPSConnector {

	/**
	 * Posts the request text to the https URL through HTTPUtils.getFromURL, with the content type
	 * TestClient uses for plain http, and returns the reply text. Failures are thrown to the
	 * caller.
	 */
	public static String executeHttpPost(String url, String requestParam) throws Exception {
		return HTTPUtils.getFromURL(url, "POST", "application/x-www-form-urlencoded", requestParam);
	}
}
