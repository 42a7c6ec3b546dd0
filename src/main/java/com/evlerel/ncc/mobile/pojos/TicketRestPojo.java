package com.evlerel.ncc.mobile.pojos;

public class TicketRestPojo {
	/**
	 * Every value is a String stored as given, including the ticket id, status code and created
	 * date. Nothing checks that Status and STATUS_CODE agree. The accessor names follow each
	 * field's own casing, e.g. getMY_TKT_ID and getCreated_dt.
	 */
	private String MY_TKT_ID, created_by, Status, created_dt, STATUS_CODE,usr_first_name,unique_num;
	
	

	/**
	 * @return the unique_num
	 */
	public String getUnique_num() {
		return unique_num;
	}

	/**
	 * @param unique_num the unique_num to set
	 */
	public void setUnique_num(String unique_num) {
		this.unique_num = unique_num;
	}

	public String getUsr_first_name() {
		return usr_first_name;
	}

	public void setUsr_first_name(String usr_first_name) {
		this.usr_first_name = usr_first_name;
	}

	/**
	 * @return the mY_TKT_ID
	 */
	public String getMY_TKT_ID() {
		return MY_TKT_ID;
	}

	/**
	 * @param mY_TKT_ID
	 *            the mY_TKT_ID to set
	 */
	public void setMY_TKT_ID(String mY_TKT_ID) {
		MY_TKT_ID = mY_TKT_ID;
	}

	/**
	 * @return the created_by
	 */
	public String getCreated_by() {
		return created_by;
	}

	/**
	 * @param created_by
	 *            the created_by to set
	 */
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return Status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * @return the created_dt
	 */
	public String getCreated_dt() {
		return created_dt;
	}

	/**
	 * @param created_dt
	 *            the created_dt to set
	 */
	public void setCreated_dt(String created_dt) {
		this.created_dt = created_dt;
	}

	/**
	 * @return the sTATUS_CODE
	 */
	public String getSTATUS_CODE() {
		return STATUS_CODE;
	}

	/**
	 * @param sTATUS_CODE
	 *            the sTATUS_CODE to set
	 */
	public void setSTATUS_CODE(String sTATUS_CODE) {
		STATUS_CODE = sTATUS_CODE;
	}

}
