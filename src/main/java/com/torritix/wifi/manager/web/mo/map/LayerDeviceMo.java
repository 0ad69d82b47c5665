/*
 * Mutable holder of eleven String fields with a getter and setter for each. It has two
 * constructors: a no-argument one that leaves everything null for setters to fill, and a
 * five-argument one that fills the identity and picture fields. Fields the chosen constructor does
 * not set stay null until a setter runs, and nothing is validated.
 */
package com.torritix.wifi.manager.web.mo.map;

/**
 * A device of a topology layer view with its picture, status, alert color, tooltip and saved
 * position; read back from the saved JSON and copied to LayerDevice (BeanCopier).
 */
public class LayerDeviceMo {
	private String id;
	private String name;
	private String ip;
	private String source;
	private String color;
	private String gridSource;
	private String alarm;
	private String status;
	private String tooltip;
	/**
	 * The saved offsets are text, so a caller has to parse them and handle null when no position
	 * has been stored.
	 */
	private String xmove;
	private String ymove;

	/**
	 * Leaves every field null; needed wherever an instance is created empty and then filled field
	 * by field through the setters.
	 */
	public LayerDeviceMo() {
	}

	/**
	 * Sets only id, name, ip, source and color; gridSource, alarm, status, tooltip, xmove and
	 * ymove stay null until their setters are called.
	 */
	public LayerDeviceMo(String id, String name, String ip, String source, String color) {
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.source = source;
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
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

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getXmove() {
		return xmove;
	}

	public void setXmove(String xmove) {
		this.xmove = xmove;
	}

	public String getYmove() {
		return ymove;
	}

	public void setYmove(String ymove) {
		this.ymove = ymove;
	}
}
