/*
 * Holds the parameters sent inside a workflow request: user identity, contact details, address
 * parts, ticket text, device details, uploaded images and documents. It has no logic, and every
 * field has a plain getter and setter. RequestBodyGenerator places one instance inside either the
 * workflow request or the image request before converting it to JSON.
 */
package com.evlerel.ncc.mobile.engine;

import com.evlerel.ncc.mobile.utils.DocumentModel;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkflowParamsReqBO {

    /**
     * Every field starts as null, whether it is initialised explicitly or not, so anything the
     * caller never sets stays null in the object given to the request builders.
     */
    private String strUserId = null;
    private String strUserName = null;
    private String iphoneNumber = null;
    private String strEmailId = null;
    private String methodName = null;
    private String strAltCntctNo = null;
    private String answer = null;
    private String strToken = null;
    private String strApplicationId = null;
    private String strComment = null;
    private String strNo = null;
    private String strFloor = null;
    private String strSimpang = null;
    private String strKampung = null;
    private String strMukim = null;
    private String strDistrict = null;
    private String strPostCode = null;
    private String strJalan = null;
    private String strTktDesc = null;
    private String strAddrLine1;
    /**
     * The name matches the mobileImagesHMVar form field that InvokeServlet.postData sends; both
     * keys and values are strings.
     */
    private HashMap<String,String> mobileImagesHMVar;
    /**
     * Unlike the other fields, its name starts with a capital letter. Its setter takes the whole
     * list and stores that same list, so later changes to it show through here.
     */
    private ArrayList<DocumentModel> DocDtl1_array;
    private String strImeiNo;
    private String strRegId;
    private String strOsType;

    public String getStrOsType() {
		return strOsType;
	}

	public void setStrOsType(String strOsType) {
		this.strOsType = strOsType;
	}

	public String getStrImeiNo() {
		return strImeiNo;
	}

	public void setStrImeiNo(String strImeiNo) {
		this.strImeiNo = strImeiNo;
	}

	public String getStrRegId() {
		return strRegId;
	}

	public void setStrRegId(String strRegId) {
		this.strRegId = strRegId;
	}

	public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getStrAltCntctNo() {
        return strAltCntctNo;
    }

    public void setStrAltCntctNo(String strAltCntctNo) {
        this.strAltCntctNo = strAltCntctNo;
    }

    public String getStrAddrLine1() {
        return strAddrLine1;
    }

    public void setStrAddrLine1(String strAddrLine1) {
        this.strAddrLine1 = strAddrLine1;
    }

    public HashMap<String, String> getMobileImagesHMVar() {
        return mobileImagesHMVar;
    }

    /**
     * Stores the caller's map itself, so edits made to it after this call are seen by this object.
     */
    public void setMobileImagesHMVar(HashMap<String, String> mobileImagesHMVar) {
        this.mobileImagesHMVar = mobileImagesHMVar;
    }

    public String getStrJalan() {
        return strJalan;
    }

    public void setStrJalan(String strJalan) {
        this.strJalan = strJalan;
    }

    public ArrayList<DocumentModel> getDocDtl1_array() {
        return DocDtl1_array;
    }

    public void setDocDtl1_array(ArrayList<DocumentModel> argDocumentModelObj) {
        this.DocDtl1_array = argDocumentModelObj;
    }

    public String getStrTktDesc() {
        return strTktDesc;
    }

    public void setStrTktDesc(String strTktDesc) {
        this.strTktDesc = strTktDesc;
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

    public String getStrSimpang() {
        return strSimpang;
    }

    public void setStrSimpang(String strSimpang) {
        this.strSimpang = strSimpang;
    }

    public String getStrKampung() {
        return strKampung;
    }

    public void setStrKampung(String strKampung) {
        this.strKampung = strKampung;
    }

    public String getStrMukim() {
        return strMukim;
    }

    public void setStrMukim(String strMukim) {
        this.strMukim = strMukim;
    }

    public String getStrDistrict() {
        return strDistrict;
    }

    public void setStrDistrict(String strDistrict) {
        this.strDistrict = strDistrict;
    }

    public String getStrPostCode() {
        return strPostCode;
    }

    public void setStrPostCode(String strPostCode) {
        this.strPostCode = strPostCode;
    }

    public String getStrComment() {
        return strComment;
    }

    public void setStrComment(String strComment) {
        this.strComment = strComment;
    }

    public String getStrApplicationId() {
        return strApplicationId;
    }

    public void setStrApplicationId(String strApplicationId) {
        this.strApplicationId = strApplicationId;
    }

    public String getStrToken() {
        return strToken;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getIphoneNumber() {
        return iphoneNumber;
    }

    public void setIphoneNumber(String iphoneNumber) {
        this.iphoneNumber = iphoneNumber;
    }

    public String getStrEmailId() {
        return strEmailId;
    }

    public void setStrEmailId(String strEmailId) {
        this.strEmailId = strEmailId;
    }

}
