/*
 * Holds three lists of ID/value entries for kampung, mukim and district, with getters and setters
 * and no other logic. Kampung uses IdValSeqBo; the other two use IDValueBo.
 */
package com.evlerel.ncc.mobile.engine;

import java.util.ArrayList;

public class Combo_Array {

	/**
	 * Setters keep the caller's list itself, so later changes to that list show through the
	 * getters.
	 */
	private ArrayList<IdValSeqBo> strKampung;
	private ArrayList<IDValueBo> strMukim;
	private ArrayList<IDValueBo> strDistrict;
	
	
	public ArrayList<IdValSeqBo> getStrKampung() {
		return strKampung;
	}
	public void setStrKampung(ArrayList<IdValSeqBo> strKampung) {
		this.strKampung = strKampung;
	}
	public ArrayList<IDValueBo> getStrMukim() {
		return strMukim;
	}
	public void setStrMukim(ArrayList<IDValueBo> strMukim) {
		this.strMukim = strMukim;
	}
	public ArrayList<IDValueBo> getStrDistrict() {
		return strDistrict;
	}
	public void setStrDistrict(ArrayList<IDValueBo> strDistrict) {
		this.strDistrict = strDistrict;
	}

	
}
