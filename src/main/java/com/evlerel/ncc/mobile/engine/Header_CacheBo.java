/*
 * Holds one set of session and address strings: login flag and times, a token, the user id, a
 * phone number, status fields and address parts. Each has a getter and setter and there is no
 * other logic.
 */
package com.evlerel.ncc.mobile.engine;

public class Header_CacheBo {
	/**
	 * Every field starts null and stays null until its setter runs. Getters apply no defaults, so
	 * null and an empty string stay distinct.
	 */
	private String strFirstLogin=null;
	private String strToken=null;
	private String dtcreatedDate=null;
	private String strComments=null;
	private String strStatusCode=null;
	private String strNo=null;
	private String iphoneNumber = null;
	private String strFloor=null;
	private String strJalan=null;
	private String strSimpang=null;
	private String strDistrict=null;
	private String strMukim=null;
	private String strKampung=null;
	/**
	 * The ...Value fields are independent of the plain fields with the same stem. Nothing here
	 * links strDistrict to strDistrictValue or strDistrictValue2, so callers decide which one to
	 * fill and read.
	 */
	private String strDistrictValue=null;
	private String strMukimValue=null;
	private String strKampungValue=null;
	/**
	 * There are three separate postcode fields: strPostCode11, PostCode and strPostCode. Setting
	 * one leaves the other two unchanged.
	 */
	private String strPostCode11=null;
	private String PostCode=null;
	private String tkt_status_val=null;
	/**
	 * Login times are kept as text, and no format is checked.
	 */
	private String LAST_LOGIN=null;
	private String CURRENT_LOGIN=null;
	private String strUserId=null;
	private String strFloorValue=null;
	private String strNoValue=null;
	private String strJalanValue=null;
	private String strDistrictValue2=null;
	private String strSimpangValue=null;
	private String strPostCode=null;
	
	
	/**
	 * The accessor pairs below only read and write their own field, with no validation or
	 * trimming.
	 */
	public String getIphoneNumber() {
		return iphoneNumber;
	}
	public void setIphoneNumber(String iphoneNumber) {
		this.iphoneNumber = iphoneNumber;
	}
	public String getStrDistrictValue2() {
		return strDistrictValue2;
	}
	public void setStrDistrictValue2(String strDistrictValue2) {
		this.strDistrictValue2 = strDistrictValue2;
	}
	public String getStrFloorValue() {
		return strFloorValue;
	}
	public void setStrFloorValue(String strFloorValue) {
		this.strFloorValue = strFloorValue;
	}
	public String getStrNoValue() {
		return strNoValue;
	}
	public void setStrNoValue(String strNoValue) {
		this.strNoValue = strNoValue;
	}
	public String getStrJalanValue() {
		return strJalanValue;
	}
	public void setStrJalanValue(String strJalanValue) {
		this.strJalanValue = strJalanValue;
	}
	
	public String getStrSimpangValue() {
		return strSimpangValue;
	}
	public void setStrSimpangValue(String strSimpangValue) {
		this.strSimpangValue = strSimpangValue;
	}
	public String getStrPostCode() {
		return strPostCode;
	}
	public void setStrPostCode(String strPostCode) {
		this.strPostCode = strPostCode;
	}
	public String getPostCode() {
		return PostCode;
	}
	/**
	 * Assigns without this. because the field name differs from the parameter only in case.
	 */
	public void setPostCode(String postCode) {
		PostCode = postCode;
	}
	
	public String getStrUserId() {
		return strUserId;
	}
	public void setStrUserId(String strUserId) {
		this.strUserId = strUserId;
	}
	public String getLAST_LOGIN() {
		return LAST_LOGIN;
	}
	/**
	 * The parameter differs from LAST_LOGIN only in case, so the plain assignment reaches the
	 * field.
	 */
	public void setLAST_LOGIN(String lAST_LOGIN) {
		LAST_LOGIN = lAST_LOGIN;
	}
	public String getCURRENT_LOGIN() {
		return CURRENT_LOGIN;
	}
	public void setCURRENT_LOGIN(String cURRENT_LOGIN) {
		CURRENT_LOGIN = cURRENT_LOGIN;
	}
	
	public String getTkt_status_val() {
		return tkt_status_val;
	}
	/**
	 * The parameter is named status_val, but the setter writes tkt_status_val, which
	 * getTkt_status_val returns.
	 */
	public void setTkt_status_val(String status_val) {
		this.tkt_status_val = status_val;
	}
	public String getStrNo() {
		return strNo;
	}
	public void setStrNo(String strNo) {
		this.strNo = strNo;
	}
	public String getStrFloor() {
		return strFloor;
	}
	public void setStrFloor(String strFloor) {
		this.strFloor = strFloor;
	}
	public String getStrJalan() {
		return strJalan;
	}
	public void setStrJalan(String strJalan) {
		this.strJalan = strJalan;
	}
	public String getStrSimpang() {
		return strSimpang;
	}
	public void setStrSimpang(String strSimpang) {
		this.strSimpang = strSimpang;
	}
	public String getStrDistrict() {
		return strDistrict;
	}
	public void setStrDistrict(String strDistrict) {
		this.strDistrict = strDistrict;
	}
	public String getStrMukim() {
		return strMukim;
	}
	public void setStrMukim(String strMukim) {
		this.strMukim = strMukim;
	}
	public String getStrKampung() {
		return strKampung;
	}
	public void setStrKampung(String strKampung) {
		this.strKampung = strKampung;
	}
	public String getStrDistrictValue() {
		return strDistrictValue;
	}
	public void setStrDistrictValue(String strDistrictValue) {
		this.strDistrictValue = strDistrictValue;
	}
	public String getStrMukimValue() {
		return strMukimValue;
	}
	public void setStrMukimValue(String strMukimValue) {
		this.strMukimValue = strMukimValue;
	}
	public String getStrKampungValue() {
		return strKampungValue;
	}
	public void setStrKampungValue(String strKampungValue) {
		this.strKampungValue = strKampungValue;
	}
	/**
	 * strPostCode11 has its own accessors, separate from getPostCode and getStrPostCode.
	 */
	public String getStrPostCode11() {
		return strPostCode11;
	}
	public void setStrPostCode11(String strPostCode11) {
		this.strPostCode11 = strPostCode11;
	}
	public String getDtcreatedDate() {
		return dtcreatedDate;
	}
	public void setDtcreatedDate(String dtcreatedDate) {
		this.dtcreatedDate = dtcreatedDate;
	}
	public String getStrComments() {
		return strComments;
	}
	public void setStrComments(String strComments) {
		this.strComments = strComments;
	}
	public String getStrStatusCode() {
		return strStatusCode;
	}
	public void setStrStatusCode(String strStatusCode) {
		this.strStatusCode = strStatusCode;
	}
	public String getStrFirstLogin() {
		return strFirstLogin;
	}
	public void setStrFirstLogin(String strFirstLogin) {
		this.strFirstLogin = strFirstLogin;
	}
	/**
	 * The token is stored and returned exactly as given, with no handling beyond assignment.
	 */
	public String getStrToken() {
		return strToken;
	}
	public void setStrToken(String strToken) {
		this.strToken = strToken;
	}
	
}
