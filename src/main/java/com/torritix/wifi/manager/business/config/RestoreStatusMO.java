/*
 * Holds one node's batch restore state and failure detail, with status starting as WAITING and
 * detail as empty. ConfigRestoreService builds a new instance for each state change rather than
 * updating an existing one.
 */
package com.torritix.wifi.manager.business.config;

/**
 * This MO is to present the status and failed reason when device batch restoring.
 *
 */
public class RestoreStatusMO {
	
	public enum RestoreStatus{
		WAITING,
		IN_PROGRESSING,
		SUCCEED,
		FAILED
	}
	
	Long nodeID = new Long(-1);
	String nodeIP = "";
	String detail = "";
	
	RestoreStatus status = RestoreStatus.WAITING;
	
	public RestoreStatusMO(Long nodeID, String nodeIP)
	{
		this.nodeID = nodeID;
		this.nodeIP = nodeIP;
	}
	
	public Long getNodeID()
	{
		return this.nodeID ;
	}
	
	public String getNodeIP()
	{
		return this.nodeIP ;
	}
	
	public void setStatus(RestoreStatus status)
	{
		this.status = status;
	}
	
	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public RestoreStatus getStatus() {
		return status;
	}
	
	public String getDetail(){
		return this.detail;
	}
}
