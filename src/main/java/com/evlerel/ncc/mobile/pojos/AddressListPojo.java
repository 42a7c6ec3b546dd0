package com.evlerel.ncc.mobile.pojos;

public class AddressListPojo {

	/**
	 * Plain holder for address parts, with no validation. Every field is null until set.
	 * strDistrict and strDistrictValue are separate fields, and no setter keeps them in step.
	 */
	private String strNo, strFloor, strJalan, strSimpang, strKampung,
			strMukim, strDistrictValue, strDistrict, strPostCode;

	/**
	 * @return the strNo
	 */
	public String getStrNo() {
		return strNo;
	}

	/**
	 * @param strNo
	 *            the strNo to set
	 */
	public void setStrNo(String strNo) {
		this.strNo = strNo;
	}

	/**
	 * @return the strFloor
	 */
	public String getStrFloor() {
		return strFloor;
	}

	/**
	 * @param strFloor
	 *            the strFloor to set
	 */
	public void setStrFloor(String strFloor) {
		this.strFloor = strFloor;
	}

	/**
	 * @return the strJalan
	 */
	public String getStrJalan() {
		return strJalan;
	}

	/**
	 * @param strJalan
	 *            the strJalan to set
	 */
	public void setStrJalan(String strJalan) {
		this.strJalan = strJalan;
	}

	/**
	 * @return the strSimpang
	 */
	public String getStrSimpang() {
		return strSimpang;
	}

	/**
	 * @param strSimpang
	 *            the strSimpang to set
	 */
	public void setStrSimpang(String strSimpang) {
		this.strSimpang = strSimpang;
	}

	/**
	 * @return the strKampung
	 */
	public String getStrKampung() {
		return strKampung;
	}

	/**
	 * @param strKampung
	 *            the strKampung to set
	 */
	public void setStrKampung(String strKampung) {
		this.strKampung = strKampung;
	}

	/**
	 * @return the strMukim
	 */
	public String getStrMukim() {
		return strMukim;
	}

	/**
	 * @param strMukim
	 *            the strMukim to set
	 */
	public void setStrMukim(String strMukim) {
		this.strMukim = strMukim;
	}

	/**
	 * @return the strDistrictValue
	 */
	public String getStrDistrictValue() {
		return strDistrictValue;
	}

	/**
	 * @param strDistrictValue
	 *            the strDistrictValue to set
	 */
	public void setStrDistrictValue(String strDistrictValue) {
		this.strDistrictValue = strDistrictValue;
	}

	/**
	 * @return the strDistrict
	 */
	public String getStrDistrict() {
		return strDistrict;
	}

	/**
	 * @param strDistrict
	 *            the strDistrict to set
	 */
	public void setStrDistrict(String strDistrict) {
		this.strDistrict = strDistrict;
	}

	/**
	 * @return the strPostCode
	 */
	public String getStrPostCode() {
		// The postcode is kept as a String, so leading zeros and any other characters are stored
		// as given.
		return strPostCode;
	}

	/**
	 * @param strPostCode
	 *            the strPostCode to set
	 */
	public void setStrPostCode(String strPostCode) {
		this.strPostCode = strPostCode;
	}

}
