package com.evlerel.ncc.mobile.pojos;

/**
 * One SOAP request: the envelope text to post and the endpoint URL to post it to.
 */
public class SoapToRest {

	private String data;
	private String url;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
