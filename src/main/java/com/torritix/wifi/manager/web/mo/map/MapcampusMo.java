/*
 * Carries one campus for the map view as id, label, icon, path, layer, type and position, plus the
 * scolor, status and tooltip texts. Each accessor pair stores or returns its field unchanged.
 */
package com.torritix.wifi.manager.web.mo.map;

/**
 * A campus of the heat map, filled from MapCampus by property name (BeanCopier) plus its alert
 * status, color and tooltip.
 */
public class MapcampusMo {
	private Integer id;
	private String label;
	private String icon;
	private String path;
	/**
	 * layer is a Short and x and y are Double wrappers, so each reads null when never set and must
	 * be checked before unboxing.
	 */
	private Short layer;
	/**
	 * type is plain text, and nothing here limits it to a fixed set of values.
	 */
	private String type;
	private Double x;
	private Double y;
	private String scolor;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
