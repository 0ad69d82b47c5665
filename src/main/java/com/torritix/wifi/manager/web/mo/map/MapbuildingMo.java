/*
 * Carries one building for the map view: label, icon, path, layer, position and size, fill and
 * alpha values, the color fields, a status and a tooltip. Every accessor pair only stores or
 * returns its field, so each value reads exactly as last set, and null where it was never set.
 */
package com.torritix.wifi.manager.web.mo.map;

/**
 * A building of a heat-map campus, filled from MapBuilding by property name (BeanCopier) plus its
 * alert status and color; the tooltip is replaced by the alarm tooltip.
 */
public class MapbuildingMo {
	/**
	 * The id is an Integer, not an int, so a building copied without an id keeps null here.
	 */
	private Integer id;
	private String label;
	private String icon;
	private String path;
	private Short layer;
	/**
	 * x, y, width, height and alpha are Double wrappers that may be null, so code that unboxes
	 * them into double arithmetic must check for null first.
	 */
	private Double x;
	private Double y;
	private Double width;
	private Double height;
	private String color;
	private String fillStart;
	private String fillEnd;
	private Double alpha;
	private String scolor;
	/**
	 * status and scolor have no initializer, so they read null until their setters are called.
	 */
	private String status;
	private String tooltip;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Short getLayer() {
		return layer;
	}

	public void setLayer(Short layer) {
		this.layer = layer;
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

	public Double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFillStart() {
		return fillStart;
	}

	public void setFillStart(String fillStart) {
		this.fillStart = fillStart;
	}

	public String getFillEnd() {
		return fillEnd;
	}

	public void setFillEnd(String fillEnd) {
		this.fillEnd = fillEnd;
	}

	public Double getAlpha() {
		return alpha;
	}

	public void setAlpha(Double alpha) {
		this.alpha = alpha;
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
