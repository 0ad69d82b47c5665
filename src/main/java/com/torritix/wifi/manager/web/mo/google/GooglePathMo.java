/*
 * Mutable holder of a link's fields, each with a plain getter and setter and only the implicit
 * constructor. The line's opacity and thickness are boxed Doubles and everything else is a String;
 * nothing is checked, so an unset field reads as null.
 */
package com.torritix.wifi.manager.web.mo.google;

/**
 * A link drawn between two icons of a Google map site, filled from GooglePath by property name
 * (BeanCopier).
 */
public class GooglePathMo {
	private String id;
	private String type;
	private String tooltip;
	private String status;
	private String scolor;
	/**
	 * Boxed Doubles, so an unset opacity or weight is null, not 0.0; no range such as 0 to 1 is
	 * enforced on the alpha.
	 */
	private Double alpha;
	private Double weight;
	private String alarm;
	/**
	 * Icon ids are kept as strings and are not checked against any existing icon here, so a path
	 * may name an id that has no matching icon.
	 */
	private String fromIcon;
	private String toIcon;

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

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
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

	public Double getAlpha() {
		return alpha;
	}

	public void setAlpha(Double alpha) {
		this.alpha = alpha;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public String getFromIcon() {
		return fromIcon;
	}

	public void setFromIcon(String fromIcon) {
		this.fromIcon = fromIcon;
	}

	public String getToIcon() {
		return toIcon;
	}

	public void setToIcon(String toIcon) {
		this.toIcon = toIcon;
	}
}
