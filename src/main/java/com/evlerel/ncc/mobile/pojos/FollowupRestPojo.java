package com.evlerel.ncc.mobile.pojos;

public class FollowupRestPojo {

	/**
	 * The field names mix cases, and each accessor follows the spelling as it stands.
	 * F_Modified_Date is an unparsed String, so sorting on it compares text, not time.
	 */
	private String F_Comments;
	 private String F_Modified_Date;
	 private String f_modified_by;
	/**
	 * @return the f_modified_by
	 */
	public String getF_modified_by() {
		return f_modified_by;
	}
	/**
	 * @param f_modified_by the f_modified_by to set
	 */
	public void setF_modified_by(String f_modified_by) {
		this.f_modified_by = f_modified_by;
	}
	/**
	 * @return the f_Comments
	 */
	public String getF_Comments() {
		return F_Comments;
	}
	/**
	 * @param f_Comments the f_Comments to set
	 */
	public void setF_Comments(String f_Comments) {
		F_Comments = f_Comments;
	}
	/**
	 * @return the f_Modified_Date
	 */
	public String getF_Modified_Date() {
		return F_Modified_Date;
	}
	/**
	 * @param f_Modified_Date the f_Modified_Date to set
	 */
	public void setF_Modified_Date(String f_Modified_Date) {
		F_Modified_Date = f_Modified_Date;
	}
	 
	 
	 
}
