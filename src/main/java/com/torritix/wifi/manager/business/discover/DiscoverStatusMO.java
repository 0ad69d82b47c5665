/*
 * Carries the attributes found for one discovered device (address, device and host names, model,
 * location, vendor and type) plus a result code and a node id, and is the value passed to
 * succeedDis.
 */
package com.torritix.wifi.manager.business.discover;

public class DiscoverStatusMO {

	private String ip;
	private String deviceName;
	private String hostName;
	private String deviceModel;
	private String location;
	private String vendor;
	private String deviceType;
	/**
	 * result and nodeID have package access, unlike the other fields, so same-package code can use
	 * them without the accessors; nodeID stays null until setNodeID.
	 */
	Integer result;
	Long nodeID = null;

	public void setIP(String ip) {
		this.ip = ip;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIP() {
		return this.ip;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public String getHostName() {
		return hostName;
	}

	public String getVendor() {
		return vendor;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public Integer getResult() {
		return result;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getLocation() {
		return location;
	}

	public void setNodeID(Long id) {
		this.nodeID = id;
	}

	public Long getNodeID() {
		return this.nodeID;
	}
}
