/*
 * Builds request JSON strings through GsonUtil. makeServerRequest wraps the workflow parameters in
 * a JsonServerReqBO with an empty token and process type "Screen". makeImageRequest wraps them in
 * an ImageServerReqBO with the given input type and logs the resulting JSON.
 */
package com.evlerel.ncc.mobile.engine;

import android.util.Log;

public class RequestBodyGenerator {

         
        public static String makeServerRequest(String wrkFlow, WorkflowParamsReqBO argWFPObj)
        {

            JsonServerReqBO jsrObj=new JsonServerReqBO();
            jsrObj.setAuthToken("");
            jsrObj.setProcessType("Screen");
            jsrObj.setWorkFlowName(wrkFlow);
            jsrObj.setWorkFlowParams(argWFPObj);

        	String jsonStr=GsonUtil.convertObjectToJsonString(jsrObj);
        	return jsonStr;
        }
        
        
        public static String makeImageRequest(String inputType, WorkflowParamsReqBO argWFPObj)
        {

        	ImageServerReqBO imgReqBO = new ImageServerReqBO();
        	imgReqBO.setInputType(inputType);
        	imgReqBO.setWorkFlowParams(argWFPObj);

        	String jsonStr = GsonUtil.convertObjectToJsonString(imgReqBO);
        	Log.d("Request", jsonStr);
        	return jsonStr;
        }

	
	
	
}
