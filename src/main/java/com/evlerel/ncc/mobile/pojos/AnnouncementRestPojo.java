package com.evlerel.ncc.mobile.pojos;

public class AnnouncementRestPojo {
	/**
	 * Holds one title as given. It is null until setTITLE is called.
	 */
	private String TITLE;

	/**
	 * @return the tITLE
	 */
	public String getTITLE() {
		return TITLE;
	}

	/**
	 * @param tITLE
	 *            the tITLE to set
	 */
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	
}
