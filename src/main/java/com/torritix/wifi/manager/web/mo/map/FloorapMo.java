/*
 * Mutable holder of an AP's placement and display fields, each with a plain getter and setter,
 * plus a radio list that has only a getter. The list is created empty when the object is built and
 * cannot be replaced, so it is never null and callers fill it through the returned reference.
 * Unset scalar fields read as null.
 */
package com.torritix.wifi.manager.web.mo.map;

import com.torritix.wifi.manager.web.mo.ApRadioInterfaceMO;

import java.util.ArrayList;
import java.util.List;

/**
 * An AP placed on a floor plan, filled from FloorAP by property name (BeanCopier) plus the live
 * device data, alert status, color, tooltip and radios.
 */
public class FloorapMo {
	/**
	 * Integer here while apId is a Long, so the two ids are distinct fields of different types and
	 * must not be swapped.
	 */
	private Integer id;
	private Long apId;
	private String macAddress;
	/**
	 * Boxed Doubles, so an unplaced AP has null coordinates rather than 0.0; unboxing without a
	 * check would throw.
	 */
	private Double x;
	private Double y;
	private String apName;
	private String ipAddress;
	/**
	 * color and scolor are two separate fields set independently; nothing here derives one from
	 * the other.
	 */
	private String color;
	private String flag;
	private String scolor;
	private String status;
	private String tooltip;
	/**
	 * Starts as an empty list and has no setter, so it is never null; adding radios means calling
	 * add on the list the getter returns.
	 */
	private List<ApRadioInterfaceMO> apradiointerfaces = new ArrayList<ApRadioInterfaceMO>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getApId() {
		return apId;
	}

	public void setApId(Long apId) {
		this.apId = apId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public String getApName() {
		return apName;
	}

	public void setApName(String apName) {
		this.apName = apName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getScolor() {
		return scolor;
	}

	public void setScolor(String scolor) {
		this.scolor = scolor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * Returns the live list itself, not a copy, so changes made by the caller are kept in this
	 * object.
	 */
	public List<ApRadioInterfaceMO> getApradiointerfaces() {
		return apradiointerfaces;
	}
}
