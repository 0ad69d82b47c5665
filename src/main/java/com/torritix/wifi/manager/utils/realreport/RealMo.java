/*
 * Holds one device of a real-time report: name, IP, MAC and device type are fixed by the
 * constructor, with no setters, while the data collected from the device is attached afterwards.
 */
package com.torritix.wifi.manager.utils.realreport;

import java.util.List;
import java.util.Map;

/**
 * One device in a real-time report: its identity and the rows (or summary) collected from it.
 */
public class RealMo {
	private String name;
	private String ipAddress;
	private String macAddress;
	private String deviceType;
	/**
	 * Both list and map stay null until setList or setMap is called, so readers must check for
	 * null before using either.
	 */
	private List<Map<String, Object>> list;
	private Map<String, Object> map;

	public RealMo(String name, String ipAddress, String macAddress, String deviceType) {
		this.name = name;
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.deviceType = deviceType;
	}

	public String getName() {
		return name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
