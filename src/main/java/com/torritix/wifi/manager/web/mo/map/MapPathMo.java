/*
 * Holds one map link as plain properties: the id, source, target, aid and zid texts, the color and
 * tcolor texts, a severity, the triangle list and a tooltip. Each value is stored and returned
 * exactly as given, with no check or conversion.
 */
package com.torritix.wifi.manager.web.mo.map;

import java.util.List;

/**
 * A saved link of a topology map, filled from MapPath by property name (BeanCopier) plus the link
 * state: color, alert severity (-1 for none), alert triangles and tooltip.
 */
public class MapPathMo {
	private String id;
	private String source;
	private String target;
	private String aid;
	private String zid;
	private String color;
	private String tcolor;
	/**
	 * As a primitive int initialized to -1, severity stays -1 on any object whose setter is never
	 * called, rather than Java's default 0.
	 */
	private int severity = -1;
	/**
	 * The setter keeps the caller's list reference and the getter hands back that same list, so a
	 * change made through either side shows in both.
	 */
	private List<String> triangle;
	private String tooltip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTcolor() {
		return tcolor;
	}

	public void setTcolor(String tcolor) {
		this.tcolor = tcolor;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public List<String> getTriangle() {
		return triangle;
	}

	public void setTriangle(List<String> triangle) {
		this.triangle = triangle;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
