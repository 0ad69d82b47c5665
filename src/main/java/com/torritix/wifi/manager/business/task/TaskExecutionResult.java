/*
 * Keeps every outcome of a task run in one map. The typed accessors read and write fixed keys in
 * it, and get and put expose the same map for other values, so a put under one of those keys
 * overwrites the typed field.
 */
package com.torritix.wifi.manager.business.task;

import java.util.HashMap;
import java.util.Map;

public class TaskExecutionResult {
	/**
	 * Each typed getter casts the stored value, so a value of another type under its key throws
	 * ClassCastException.
	 */
	protected Map<String,Object> resultData = new HashMap<String, Object>();

	public TaskExeResultStateEnum getTaskExeResultState() {
		return (TaskExeResultStateEnum)resultData.get("EXE_RESULT_STATE_KEY");
	}
	
	public void setTaskExeResultState(TaskExeResultStateEnum resultState) {
		resultData.put("EXE_RESULT_STATE_KEY", resultState);
	}

	public Map<String, Object> getResultData() {
		return resultData;
	}

	public void setResultData(Map<String, Object> resultData) {
		this.resultData = resultData;
	}
	
	public Throwable getException(){
		return (Throwable)resultData.get("EXCEPTION_KEY");
	}

	public void setException(Throwable exception){
		resultData.put("EXCEPTION_KEY", exception);
	}
	
	/**
	 * The value under END_TIME_KEY must be a Long, as setEndTime stores it; when the key is
	 * absent, -1 is returned.
	 */
	public long getEndTime(){
		Long endTime = (Long)resultData.get("END_TIME_KEY");
		if (endTime == null){
			endTime = new Long(-1);
		}
		return endTime;
	}

	public void setEndTime(long endTime){
		resultData.put("END_TIME_KEY", endTime);
	}
	
	public String getFailedCause(){
		return (String)resultData.get("FAILED_CAUSE_KEY");
	}

	public void setFailedCause(String cause){
		resultData.put("FAILED_CAUSE_KEY", cause);
	}
	
	public Object get(String key){
		return resultData.get(key);
	}
	
	public void put(String key,Object value){
		resultData.put(key, value);
	}
}
