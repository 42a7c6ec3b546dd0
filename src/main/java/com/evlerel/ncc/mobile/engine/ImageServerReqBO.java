/*
 * Request body for an image upload, holding a string-keyed map of image entries, workflow
 * parameters, an input type and a list of image reference ids. These are exposed only through
 * getters and setters.
 */
package com.evlerel.ncc.mobile.engine;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageServerReqBO
{
	/**
	 * The map and list setters keep the caller's object, so changes the caller makes after setting
	 * show through the getters.
	 */
	private HashMap<String, String> mobileImagesHMVar;
	private WorkflowParamsReqBO workFlowParams;
	/**
	 * No allowed values for inputType are checked here, and all fields start null.
	 */
	private String inputType;
	private ArrayList<String> mobile_image_reference_ids;
			
	
	public WorkflowParamsReqBO getWorkFlowParams() {
		return workFlowParams;
	}

	public void setWorkFlowParams(WorkflowParamsReqBO workFlowParams) {
		this.workFlowParams = workFlowParams;
	}

	public HashMap<String, String> getMobileImagesHMVar() {
		return mobileImagesHMVar;
	}

	public void setMobileImagesHMVar(HashMap<String, String> mobileImagesHMVar) {
		this.mobileImagesHMVar = mobileImagesHMVar;
	}


	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public ArrayList<String> getMobile_image_reference_ids() {
		return mobile_image_reference_ids;
	}

	public void setMobile_image_reference_ids(
			ArrayList<String> mobile_image_reference_ids) {
		this.mobile_image_reference_ids = mobile_image_reference_ids;
	}
}
