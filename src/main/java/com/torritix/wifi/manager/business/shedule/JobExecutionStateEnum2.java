/*
 * Lists five execution states, from waiting through partial completion.
 */
package com.torritix.wifi.manager.business.shedule;

public enum JobExecutionStateEnum2 {
	WAITING,
    RUNNING,	
    SUCCEED,
    FAILED,
    PARTIAL_COMPLETED;
}
