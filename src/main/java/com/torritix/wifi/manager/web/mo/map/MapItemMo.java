/*
 * Mutable holder of twelve String fields of a map icon, built through a constructor that takes
 * only the id and position and filled through setters afterwards. Every other field is null until
 * set, and since the coordinates are text, nothing here parses or range-checks them.
 */
package com.torritix.wifi.manager.web.mo.map;

/**
 * An icon of a topology map: a device (from "left") or a sub-map site (from "right") with its
 * position, picture, status, alert color and tooltip.
 */
public class MapItemMo {
	private String id;
	private String longitude;
	private String latitude;
	/**
	 * Free text as given; nothing here restricts it to a fixed set of values.
	 */
	private String from;
	private String name;
	private String ip;
	private String source;
	private String gridSource;
	private String alarm;
	private String status;
	/**
	 * Stored separately from status; nothing here derives the color from the status or keeps the
	 * two in step.
	 */
	private String scolor;
	private String tooltip;

	/**
	 * Sets only id, longitude and latitude; name, ip, pictures, alarm, status, color and tooltip
	 * stay null until their setters are called.
	 */
	public MapItemMo(String id, String longitude, String latitude) {
		this.id = id;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getGridSource() {
		return gridSource;
	}

	public void setGridSource(String gridSource) {
		this.gridSource = gridSource;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScolor() {
		return scolor;
	}

	public void setScolor(String scolor) {
		this.scolor = scolor;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
