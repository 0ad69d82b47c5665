/*
 * A serializable record for one path within a MapView, linking a source to a target by string
 * values and carrying two further string ids and a numeric row key. It only stores and returns
 * these fields.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

public class MapPath implements Serializable {
	/**
	 * Numeric row key, kept separate from the string id on the next line.
	 */
	private Long rowid;
	private String id;
	/**
	 * Reference to the owning view; it is null until setMapView is called.
	 */
	private MapView mapView;
	private String source;
	private String target;
	private String aid;
	private String zid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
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
}
