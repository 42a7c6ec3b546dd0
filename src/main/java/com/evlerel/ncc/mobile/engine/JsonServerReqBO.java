/*
 * Carries the outer envelope of a workflow request, made of a token, a process type, a workflow
 * name and a parameter object, which RequestBodyGenerator fills and turns into JSON.
 */
package com.evlerel.ncc.mobile.engine;

public class JsonServerReqBO {
	
	/**
	 * Capitalised, unlike the other fields, so a serializer that uses field names writes the key
	 * as "AuthToken".
	 */
	private String AuthToken;
	private String processType;
	private String workFlowName;
	private WorkflowParamsReqBO workFlowParams;
	
	public String getAuthToken() {
		return AuthToken;
	}
	public void setAuthToken(String authToken) {
		AuthToken = authToken;
	}
	public String getWorkFlowName() {
		return workFlowName;
	}
	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}
	public WorkflowParamsReqBO getWorkFlowParams() {
		return workFlowParams;
	}
	public void setWorkFlowParams(WorkflowParamsReqBO workFlowParams) {
		this.workFlowParams = workFlowParams;
	}
	
	
	public String getProcessType() {
		return processType;
	}
	public void setProcessType(String processType) {
		this.processType = processType;
	}
	
	/**
	 * Skips null fields, so the output can keep a trailing separator: with only workFlowName set
	 * to "W" it gives "JsonServerReqBO [workFlowName=W, ]".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JsonServerReqBO [");
		if (AuthToken != null)
			builder.append("AuthToken=").append(AuthToken)
					.append(", ");
		if (workFlowName != null)
			builder.append("workFlowName=").append(workFlowName)
					.append(", ");
		if (processType != null)
			builder.append("processType=").append(processType)
					.append(", ");
		if (workFlowParams != null)
			builder.append("workFlowParams=").append(workFlowParams);
		builder.append("]");
		return builder.toString();
	}
	

}
