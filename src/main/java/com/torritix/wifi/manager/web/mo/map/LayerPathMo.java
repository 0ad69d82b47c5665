package com.torritix.wifi.manager.web.mo.map;

import java.util.List;

/**
 * A link of a topology layer view, copied to and from LayerPath by property name (BeanCopier):
 * the two devices, their interface ids and speeds (comma lists when several links join the same
 * pair), the line type, color, alert severity (-1 for none), alert triangles and tooltip.
 */
public class LayerPathMo {
	/**
	 * Copied by name and type in both directions, so a property renamed or retyped here or in
	 * LayerPath is dropped silently.
	 */
	private String id;
	private String source;
	private String target;
	private String aid;
	private String zid;
	/**
	 * Kept as text because it may hold several comma-separated speeds.
	 */
	private String speed;
	private String type;
	private String color;
	private String tcolor;
	/**
	 * Starts at -1 under either constructor, so a link shows no alert until setSeverity is called.
	 */
	private int severity = -1;
	/**
	 * Stays null until set; no empty list is created.
	 */
	private List<String> triangle;
	private String tooltip;

	public LayerPathMo() {
	}

	/**
	 * Leaves color, tcolor, triangle and tooltip null and severity at -1.
	 */
	public LayerPathMo(String id, String source, String target, String aid, String zid, String speed, String type) {
		this.id = id;
		this.source = source;
		this.target = target;
		this.aid = aid;
		this.zid = zid;
		this.speed = speed;
		this.type = type;
	}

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

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
