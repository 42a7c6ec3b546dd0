package com.evlerel.ncc.mobile.engine;

/**
 * One district or mukim of combo_array, filled by Gson: the field names are the JSON keys. id is
 * the code sent back to the server and value the name shown.
 */
public class IDValueBo {
	private String id=null;
	private String value=null;

	public String getId() {
		return id;
	}
	public String getValue() {
		return value;
	}
}
