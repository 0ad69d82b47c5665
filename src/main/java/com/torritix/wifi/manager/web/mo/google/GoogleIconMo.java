/*
 * Mutable holder of ten text fields, each with a plain getter and setter and no constructor other
 * than the implicit one. Every field is a String, including the coordinates and the alarm, so no
 * parsing, range check or type conversion happens here, and unset fields read as null.
 */
package com.torritix.wifi.manager.web.mo.google;

/**
 * A device icon on a Google map site, filled from GoogleIcon by property name (BeanCopier) plus
 * its alarm, alert status, color and tooltip.
 */
public class GoogleIconMo {
	private String id;
	private String type;
	private String label;
	private String from;
	/**
	 * Longitude and latitude are stored as strings; this class neither parses them nor checks that
	 * they fall within valid coordinate ranges.
	 */
	private String longitude;
	private String latitude;
	private String alarm;
	/**
	 * Separate from status: the two are set independently, and nothing here keeps the color
	 * consistent with the status.
	 */
	private String scolor;
	private String status;
	private String tooltip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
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
}
