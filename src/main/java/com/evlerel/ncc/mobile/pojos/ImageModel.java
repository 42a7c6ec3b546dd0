/*
 * Holds an image exchange result: a return message, a list of uploaded image reference ids and a
 * map of downloaded image reference ids. Each is stored by reference exactly as passed to its
 * setter.
 */
package com.evlerel.ncc.mobile.pojos;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageModel {
	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	private ArrayList<String> uploaded_mobile_image_reference_ids;
	
	
	/**
	 * Named for file attachment ids, but this getter and its setter read and write the
	 * uploaded_mobile_image_reference_ids list.
	 */
	public ArrayList<String> getFile_attachment_id() {
		return uploaded_mobile_image_reference_ids;
	}

	public void setFile_attachment_id(ArrayList<String> uploaded_mobile_image_reference_ids) {
		this.uploaded_mobile_image_reference_ids = uploaded_mobile_image_reference_ids;
	}

	private String returnMessage;

	private HashMap<String, String> downloaded_mobile_image_reference_ids;

	public HashMap<String, String> getDownloaded_mobile_image_reference_ids() {
		return downloaded_mobile_image_reference_ids;
	}

	public void setDownloaded_mobile_image_reference_ids(HashMap<String, String> downloaded_mobile_image_reference_ids) {
		this.downloaded_mobile_image_reference_ids = downloaded_mobile_image_reference_ids;
	}
	
	

}
