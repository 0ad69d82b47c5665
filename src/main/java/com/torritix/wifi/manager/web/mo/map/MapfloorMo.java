/*
 * Describes one floor for a map view. It holds identity and display strings, counts of APs,
 * radios, clients and alarms, color and text-decoration strings for those counts, and a list of
 * MapfloorItemMo entries. Most getters replace a null field with a fallback: an empty string,
 * zero, "0", or fixed layer and index values. id, unit, the lower-case color and decoration
 * fields, and items are returned as stored. Values arrive only through setters, and the class
 * computes nothing else.
 */
package com.torritix.wifi.manager.web.mo.map;

import java.util.ArrayList;
import java.util.List;

public class MapfloorMo {
	
	private Integer id;
	private String label;
	private String icon;
	private String path;
	private Short layer;
	private Double scale;
	private String unit;
	private String floorName;
	private String url;
	private String floorArea;
	private Integer floorIndex;
	private String contact;
	private String status;
	private Integer anClients;
	/**
	 * anClientsColor and anClientsTextDecoration are separate from anClientscolor and
	 * anClientstextDecoration below. They differ in letter case and, for the decoration, in type
	 * (Integer here, String there). They have no default, and their getters return "" and 0 when
	 * unset.
	 */
	private String anClientsColor;
	private Integer anClientsTextDecoration;
	private Integer totalAps;
	private Integer anRadios;
	private String bgnRadios;
	private Integer criticalRadioAlarms;
	private Integer bgnClients;
	/**
	 * Each of the four counts has a color and decoration pair defaulting to "0x0000ff" and
	 * "underline". Their getters return whatever is stored, so passing null to a setter makes the
	 * getter return null.
	 */
	private String totalApscolor = "0x0000ff";
	private String totalApstextDecoration = "underline";
	private String anRadioscolor = "0x0000ff";
	private String anRadiostextDecoration = "underline";
	private String criticalRadioAlarmscolor = "0x0000ff";
	private String criticalRadioAlarmstextDecoration = "underline";
	private String anClientscolor = "0x0000ff";
	private String anClientstextDecoration = "underline";
	
	/**
	 * Starts as an empty ArrayList, so getItems returns a non-null list unless setItems is given
	 * null. setItems stores the passed list itself rather than copying it.
	 */
	private List<MapfloorItemMo> items = new ArrayList<MapfloorItemMo>();
	
	public List<MapfloorItemMo> getItems() {
		return items;
	}

	public void setItems(List<MapfloorItemMo> items) {
		this.items = items;
	}

	/**
	 * id has no fallback and returns null until setId is called.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * String getters of this form return "" for an unset field, so callers can render or
	 * concatenate the value without null checks.
	 */
	public String getLabel() {
		if(label == null){
			return "";
		}
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getIcon() {
		if(icon == null){
			return "";
		}
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPath() {
		if(path == null){
			return "";
		}
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * An unset layer reads as 2. A stored value is returned unchanged, so 0 or a negative short
	 * passes through.
	 */
	public Short getLayer() {
		if(layer == null){
			return 2;
		}
		return layer;
	}
	public void setLayer(Short layer) {
		this.layer = layer;
	}
	/**
	 * An unset scale reads as 0.0, which callers cannot tell apart from an explicitly stored 0.0.
	 */
	public Double getScale() {
		if(scale == null){
			return 0.0;
		}
		return scale;
	}
	public void setScale(Double scale) {
		this.scale = scale;
	}
	public String getFloorName() {
		if(floorName == null){
			return "";
		}
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}
	public String getUrl() {
		if(url == null){
			return "";
		}
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFloorArea() {
		if(floorArea == null){
			return "";
		}
		return floorArea;
	}
	public void setFloorArea(String floorArea) {
		this.floorArea = floorArea;
	}
	/**
	 * An unset floorIndex reads as 1, so two floors that were never given an index both report 1.
	 */
	public Integer getFloorIndex() {
		if(floorIndex == null){
			return 1;
		}
		return floorIndex;
	}
	public void setFloorIndex(Integer flloorIndex) {
		this.floorIndex = flloorIndex;
	}
	public String getContact() {
		if(contact == null){
			return "";
		}
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getStatus() {
		if(status == null){
			return "";
		}
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Integer counts like this one fall back to 0 when unset. For example, a floor whose client
	 * count was never set reports 0 rather than null.
	 */
	public Integer getAnClients() {
		if(anClients == null){
			return 0;
		}
		return anClients;
	}
	public void setAnClients(Integer anClients) {
		this.anClients = anClients;
	}
	public String getAnClientsColor() {
		if(anClientsColor == null){
			return "";
		}
		return anClientsColor;
	}
	public void setAnClientsColor(String anClientsColor) {
		this.anClientsColor = anClientsColor;
	}
	public Integer getAnClientsTextDecoration() {
		if(anClientsTextDecoration == null){
			return 0;
		}
		return anClientsTextDecoration;
	}
	public void setAnClientsTextDecoration(Integer anClientsTextDecoration) {
		this.anClientsTextDecoration = anClientsTextDecoration;
	}
	public Integer getTotalAps() {
		if(totalAps == null){
			return 0;
		}
		return totalAps;
	}
	public void setTotalAps(Integer totalAps) {
		this.totalAps = totalAps;
	}
	public Integer getAnRadios() {
		if(anRadios == null){
			return 0;
		}
		return anRadios;
	}
	public void setAnRadios(Integer anRadios) {
		this.anRadios = anRadios;
	}
	/**
	 * bgnRadios is the only count kept as a String. Its fallback is the text "0", unlike the ""
	 * fallback of the other string getters.
	 */
	public String getBgnRadios() {
		if(bgnRadios == null){
			return "0";
		}
		return bgnRadios;
	}
	public void setBgnRadios(String bgnRadios) {
		this.bgnRadios = bgnRadios;
	}
	public Integer getCriticalRadioAlarms() {
		if(criticalRadioAlarms == null){
			return 0;
		}
		return criticalRadioAlarms;
	}
	public void setCriticalRadioAlarms(Integer criticalRadioAlarms) {
		this.criticalRadioAlarms = criticalRadioAlarms;
	}
	public Integer getBgnClients() {
		if(bgnClients == null){
			return 0;
		}
		return bgnClients;
	}
	public void setBgnClients(Integer bgnClients) {
		this.bgnClients = bgnClients;
	}

	public String getTotalApscolor() {
		return totalApscolor;
	}

	public void setTotalApscolor(String totalApscolor) {
		this.totalApscolor = totalApscolor;
	}

	public String getAnClientscolor() {
		return anClientscolor;
	}

	public void setAnClientscolor(String anClientscolor) {
		this.anClientscolor = anClientscolor;
	}

	public String getAnRadioscolor() {
		return anRadioscolor;
	}

	public void setAnRadioscolor(String anRadioscolor) {
		this.anRadioscolor = anRadioscolor;
	}

	public String getCriticalRadioAlarmscolor() {
		return criticalRadioAlarmscolor;
	}

	public void setCriticalRadioAlarmscolor(String criticalRadioAlarmscolor) {
		this.criticalRadioAlarmscolor = criticalRadioAlarmscolor;
	}

	public String getTotalApstextDecoration() {
		return totalApstextDecoration;
	}

	public void setTotalApstextDecoration(String totalApstextDecoration) {
		this.totalApstextDecoration = totalApstextDecoration;
	}

	public String getAnRadiostextDecoration() {
		return anRadiostextDecoration;
	}

	public void setAnRadiostextDecoration(String anRadiostextDecoration) {
		this.anRadiostextDecoration = anRadiostextDecoration;
	}

	public String getCriticalRadioAlarmstextDecoration() {
		return criticalRadioAlarmstextDecoration;
	}

	public void setCriticalRadioAlarmstextDecoration(String criticalRadioAlarmstextDecoration) {
		this.criticalRadioAlarmstextDecoration = criticalRadioAlarmstextDecoration;
	}

	public String getAnClientstextDecoration() {
		return anClientstextDecoration;
	}

	public void setAnClientstextDecoration(String anClientstextDecoration) {
		this.anClientstextDecoration = anClientstextDecoration;
	}

	/**
	 * Unlike the other descriptive strings, unit has no null fallback and may return null.
	 */
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	
}
