/*
 * Mutable bean holding an IP address, a success flag, eight Integer parts split into ip1 to ip4
 * and toIp1 to toIp4, and strings for device type, condition type and credentials. It has no logic
 * of its own. Every field starts as null and each getter returns the stored value unchanged, so
 * callers must handle null for anything not yet set.
 */
package com.torritix.wifi.manager.web.mo.wifi;

public class DiscoverInfo {
	private String ipAddress = null;
	/**
	 * A boxed Boolean has three states: null until set, then true or false.
	 */
	private Boolean discoverSuccess = null;

	/**
	 * Boxed Integer parts start as null, so an unset part can be told apart from 0.
	 */
	private Integer ip1 = null;
	private Integer ip2 = null;
	private Integer ip3 = null;
	private Integer ip4 = null;
	private Integer toIp1 = null;
	private Integer toIp2 = null;
	private Integer toIp3 = null;
	private Integer toIp4 = null;
	private String deviceType = null;
	private String conditionType = null;
	/**
	 * The value is stored and returned exactly as given, with no copying or masking.
	 */
	private String credentials = null;

	public DiscoverInfo() {
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Boolean getDiscoverSuccess() {
		return discoverSuccess;
	}

	public void setDiscoverSuccess(Boolean discoverSuccess) {
		this.discoverSuccess = discoverSuccess;
	}

	public Integer getIp1() {
		return ip1;
	}

	public void setIp1(Integer ip1) {
		this.ip1 = ip1;
	}

	public Integer getIp2() {
		return ip2;
	}

	public void setIp2(Integer ip2) {
		this.ip2 = ip2;
	}

	public Integer getIp3() {
		return ip3;
	}

	public void setIp3(Integer ip3) {
		this.ip3 = ip3;
	}

	public Integer getIp4() {
		return ip4;
	}

	public void setIp4(Integer ip4) {
		this.ip4 = ip4;
	}

	public Integer getToIp1() {
		return toIp1;
	}

	public void setToIp1(Integer toIp1) {
		this.toIp1 = toIp1;
	}

	public Integer getToIp2() {
		return toIp2;
	}

	public void setToIp2(Integer toIp2) {
		this.toIp2 = toIp2;
	}

	public Integer getToIp3() {
		return toIp3;
	}

	public void setToIp3(Integer toIp3) {
		this.toIp3 = toIp3;
	}

	public Integer getToIp4() {
		return toIp4;
	}

	public void setToIp4(Integer toIp4) {
		this.toIp4 = toIp4;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

}
