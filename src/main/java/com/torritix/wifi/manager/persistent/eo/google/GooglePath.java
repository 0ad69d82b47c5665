/*
 * Mutable holder of one path drawn on a GoogleMap, with an id, the owning map, several display
 * strings, alpha and weight numbers, and two icon names. Three constructors cover an empty object,
 * one with only the id set, and one that sets every field at once; setters then change fields one
 * at a time.
 */
package com.torritix.wifi.manager.persistent.eo.google;

import java.io.Serializable;

public class GooglePath implements Serializable{
	
	/**
	 * Only the one-argument and full constructors set id; the no-argument constructor leaves every
	 * field null.
	 */
	private String id;
	private GoogleMap googleMap;
	 private String type;
	 private String tooltip;
	 private String status;
	 private String scolor;
	 /**
	  * alpha and weight are boxed Doubles with no range check, so values such as -1.0 or 5.0 are
	  * kept as given.
	  */
	 private Double alpha;
	 private Double weight;
	 private String alarm;
	 private String fromIcon;
	 private String toIcon;
	 
	public GooglePath() {
		super();
	}
	
	public GooglePath(String id) {
		super();
		this.id = id;
	}
	
	/**
	 * Arguments are assigned in declaration order, so callers must pass tooltip before status and
	 * fromIcon before toIcon; swapping two String arguments still compiles and stores them in the
	 * wrong fields.
	 */
	public GooglePath(String id, GoogleMap googleMap, String type,
			String tooltip, String status, String scolor, Double alpha,
			Double weight, String alarm, String fromIcon, String toIcon) {
		super();
		this.id = id;
		this.googleMap = googleMap;
		this.type = type;
		this.tooltip = tooltip;
		this.status = status;
		this.scolor = scolor;
		this.alpha = alpha;
		this.weight = weight;
		this.alarm = alarm;
		this.fromIcon = fromIcon;
		this.toIcon = toIcon;
	}



	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public GoogleMap getGoogleMap() {
		return googleMap;
	}


	public void setGoogleMap(GoogleMap googleMap) {
		this.googleMap = googleMap;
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
