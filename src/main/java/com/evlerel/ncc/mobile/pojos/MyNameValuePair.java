package com.evlerel.ncc.mobile.pojos;

/**
 * One field of a SOAP request: the element name and its raw value, which may be null.
 */
public class MyNameValuePair {

	private String name;
	private String value;

	public MyNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
