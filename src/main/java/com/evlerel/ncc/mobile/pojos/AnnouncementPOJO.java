package com.evlerel.ncc.mobile.pojos;

/**
 * One announcement: its title and its content, as given.
 */
public class AnnouncementPOJO {

	private String title;
	private String content;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
