/*
 * Mutable holder of ten String fields with one getter and setter each and only the implicit
 * constructor. The coordinates and the zoom level are text, so no number parsing or bounds
 * checking takes place here, and any field not set reads as null.
 */
package com.torritix.wifi.manager.web.mo.google;

/**
 * A site of the Google map, filled from GoogleMap by property name (BeanCopier) plus its alert
 * status, color and tooltip.
 */
public class GoogleMapMo {
	private String id;
	private String label;
	private String type;
	private String from;
	private String latitude;
	private String longitude;
	/**
	 * Zoom is text too; a caller that needs a number has to parse it and deal with a missing or
	 * non-numeric value.
	 */
	private String zoom;
	private String scolor;
	private String status;
	/**
	 * Free text stored as given; nothing here builds or escapes it.
	 */
	private String tooltip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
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
