package com.torritix.wifi.manager.web.mo.map;

/**
 * An AP placed on a floor, filled from FloorAP by property name (BeanCopier); color shows the
 * device status.
 */
public class MapfloorItemMo {
	/**
	 * Types must match FloorAP for BeanCopier to copy them; id is Integer while apId is Long.
	 */
	private Integer id;
	private Long apId;
	private String macAddress;
	private Double x;
	private Double y;
	/**
	 * Null after the copy unless set from the device status.
	 */
	private String color;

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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
