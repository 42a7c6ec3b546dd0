package com.evlerel.ncc.mobile.pojos;

/**
 * A spinner item: the server code and the label. toString gives the label, which is what an
 * ArrayAdapter shows.
 */
public class StringWithID {

	private String itemID;
	private String name;

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
