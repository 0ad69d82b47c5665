/*
 * Holds one node's batch upgrade state and failure detail. Status starts as WAITING and detail as
 * empty until set, and the enum adds file transfer and image upgrade stages to the basic progress
 * states.
 */
package com.torritix.wifi.manager.business.config;

/**
 * This MO is to present the status and failed reason when device batch upgrading.
 *
 */
public class ImageUpgradeStatusMO {
	
	public enum ImageUpgradeStatus{
		WAITING,
		IN_PROGRESSING,
		SUCCEED,
		FAILED,
		FILE_TRANSFERING,
		IMAGE_UPGRADING
	}
	
	/**
	 * Replaced by the constructor's argument.
	 */
	Long nodeID = new Long(-1);
	String nodeIP = "";
	String detail = "";
	
	ImageUpgradeStatus status = ImageUpgradeStatus.WAITING;
	
	public ImageUpgradeStatusMO(Long nodeID, String nodeIP)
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
	
	public void setStatus(ImageUpgradeStatus status)
	{
		this.status = status;
	}
	
	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public ImageUpgradeStatus getStatus() {
		return status;
	}
	
	public String getDetail(){
		return this.detail;
	}
}
