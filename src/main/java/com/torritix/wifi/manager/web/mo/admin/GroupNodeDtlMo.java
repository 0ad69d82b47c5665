/*
 * Plain mutable holder of nine device fields, each read and written through a matching getter and
 * setter with no checks, trimming or conversion. There is only the implicit no-argument
 * constructor, so every field stays null until a setter runs, and any value given is stored
 * exactly as passed, null included.
 */
package com.torritix.wifi.manager.web.mo.admin;

/**
 * A device of a group, filled from NodeInfo by property name (BeanCopier).
 */
public class GroupNodeDtlMo {
	/**
	 * Boxed Long, so an unset id reads as null rather than 0; a caller that unboxes it has to
	 * check for null first.
	 */
	private Long nodeId;
	private String name;
	private String ipAddress;
	private String macAddress;
	private String deviceType;
	private String deviceModel;
	private String vendor;
	private String status;
	private String location;

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * Status is kept as free text; no set of allowed values is enforced here, so whatever string
	 * is set is what the getter returns.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
