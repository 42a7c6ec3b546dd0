package com.evlerel.ncc.mobile.pojos;

/**
 * One follow-up of a ticket: its comment and its date, as given.
 */
public class FollowupPOJO {

	private String fComment;
	private String fDate;

	public void setfComment(String fComment) {
		this.fComment = fComment;
	}

	public void setfDate(String fDate) {
		this.fDate = fDate;
	}
}
