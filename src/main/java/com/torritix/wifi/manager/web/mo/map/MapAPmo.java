/*
 * Mutable holder of an AP's identity, controller address, location and channel settings, each with
 * a plain getter and setter, plus a radio list with only a getter. The list is created empty when
 * the object is built and cannot be replaced, so it is never null and callers fill it through the
 * returned reference. Unset scalar fields read as null.
 */
package com.torritix.wifi.manager.web.mo.map;

import com.torritix.wifi.manager.web.mo.ApRadioInterfaceMO;

import java.util.ArrayList;
import java.util.List;

/**
 * An AP that may be placed on a floor plan, with its controller, location and radios.
 */
public class MapAPmo {
	/**
	 * Both id and apId are boxed Longs and are independent fields; nothing ties one to the other.
	 */
	private Long id;
	private Long apId;
	private String apName;
	private String label;
	private String icon;
	private String vendor;
	private String ipAddress;
	private String macAddress;
	private String location;
	private String acIp;
	/**
	 * Three separate channel fields set independently; nothing here keeps the general value
	 * consistent with the per-band values, and each may be null on its own.
	 */
	private String channel;
	private String channel24G;
	private String channel5G;
	/**
	 * Starts as an empty list and has no setter, so it is never null; radios are added through the
	 * list the getter returns.
	 */
	private List<ApRadioInterfaceMO> apradiointerfaces = new ArrayList<ApRadioInterfaceMO>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getApId() {
		return apId;
	}

	public void setApId(Long apId) {
		this.apId = apId;
	}

	public String getApName() {
		return apName;
	}

	public void setApName(String apName) {
		this.apName = apName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAcIp() {
		return acIp;
	}

	public void setAcIp(String acIp) {
		this.acIp = acIp;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel24G() {
		return channel24G;
	}

	public void setChannel24G(String channel24G) {
		this.channel24G = channel24G;
	}

	public String getChannel5G() {
		return channel5G;
	}

	public void setChannel5G(String channel5G) {
		this.channel5G = channel5G;
	}

	/**
	 * Returns the live list, not a copy, so any add or remove by the caller changes this object.
	 */
	public List<ApRadioInterfaceMO> getApradiointerfaces() {
		return apradiointerfaces;
	}
}
