/*
 * Names the two outcomes of a task run and turns each into the job-detail status code kept in
 * JobConstants.
 */
package com.torritix.wifi.manager.business.task;

import com.torritix.wifi.manager.constant.JobConstants;

public enum TaskExeResultStateEnum {

	failed,succeed;
	
	public static Integer convertToJobDetailStatus(TaskExeResultStateEnum status){
		// Starts at the running code, which is kept only if a constant without a case is added.
		Integer statusNew = JobConstants.DETAIL_RUNING;
	    switch (status)
	    {
	        case succeed:
	            statusNew = JobConstants.DETAIL_SUCCESS;
	            break;
	        case failed:
	            statusNew = JobConstants.DETAIL_Failure;
	            break;
	       default:
	            break;
	    }
        
	    return statusNew;
	} 
}
