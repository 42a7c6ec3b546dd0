/*
 * Holds one reply from the workflow server after TestClient decodes it with a plain Gson instance,
 * so each JSON key must match a field name exactly, such as "strFailureMsg" or "hdrcache". Every
 * field is a list or a message with a getter and setter and no logic, and any key absent from the
 * reply leaves its field null.
 */
package com.evlerel.ncc.mobile.engine;

import java.util.ArrayList;

public class JsonResponse {

    /**
     * Nested lists of Header_CacheBo rows; this is the one field toString leaves out, so logged
     * responses never show its contents.
     */
    private ArrayList<ArrayList<Header_CacheBo>> multihdr_array;

    

    private ArrayList<Combo_Array> combo_array;
    private ArrayList<Grid_Array> grid_array;
    private String strFailureMsg;
    private String strSuccessMsg;
    private ArrayList<Header_CacheBo> hdrcache;
    private ArrayList<ConsoleTransaction_arrayBO> consoleTransaction_array;

    public ArrayList<ArrayList<Header_CacheBo>> getMultihdr_array() {
		return multihdr_array;
	}

	public void setMultihdr_array(ArrayList<ArrayList<Header_CacheBo>> multihdr_array) {
		this.multihdr_array = multihdr_array;
	}

	public ArrayList<Combo_Array> getCombo_array() {
	return combo_array;
    }

    public void setCombo_array(ArrayList<Combo_Array> combo_array) {
	this.combo_array = combo_array;
    }

    public ArrayList<Grid_Array> getGrid_array() {
	return grid_array;
    }

    public void setGrid_array(ArrayList<Grid_Array> grid_array) {
	this.grid_array = grid_array;
    }

    public String getStrFailureMsg() {
	return strFailureMsg;
    }

    public void setStrFailureMsg(String strFailureMsg) {
	this.strFailureMsg = strFailureMsg;
    }

    public String getStrSuccessMsg() {
	return strSuccessMsg;
    }

    public void setStrSuccessMsg(String strSuccessMsg) {
	this.strSuccessMsg = strSuccessMsg;
    }

    public ArrayList<Header_CacheBo> getHdrcache() {
	return hdrcache;
    }

    public void setHdrcache(ArrayList<Header_CacheBo> hdrcache) {
	this.hdrcache = hdrcache;
    }
    
    public ArrayList<ConsoleTransaction_arrayBO> getConsoleTransaction_array() {
	return consoleTransaction_array;
    }

    public void setConsoleTransaction_array(ArrayList<ConsoleTransaction_arrayBO> consoleTransaction_array) {
	this.consoleTransaction_array = consoleTransaction_array;
    }

    /**
     * Prints the fields in a fixed order, with unset ones shown as "null"; TestClient prints this
     * right after decoding.
     */
    @Override
    public String toString() {
	return "JsonResponse{" +
		"combo_array=" + combo_array +
		", grid_array=" + grid_array +
		", strFailureMsg='" + strFailureMsg + '\'' +
		", strSuccessMsg='" + strSuccessMsg + '\'' +
		", hdrcache=" + hdrcache +
		", consoleTransaction_array=" + consoleTransaction_array +
		'}';
    }

}
