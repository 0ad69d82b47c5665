/*
 * Plain holder for one map's data: its id, an edge string, and three item lists typed MapItemMo,
 * MapPathMo and MapDasheMo. None of the fields has a default, so each list stays null until its
 * setter is called.
 */
package com.torritix.wifi.manager.web.mo.map;

import java.util.List;

public class MapValueJson {
	
	private String mapId;
	private String edge;
	
	private List<MapItemMo> iconItems;
	private List<MapPathMo> pathItems;
	/**
	 * The field and its accessors are named dacheItems while the element type is MapDasheMo, so
	 * JavaBeans-style property mapping sees the name "dacheItems".
	 */
	private List<MapDasheMo> dacheItems;
	
	public String getMapId() {
		return mapId;
	}
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	public String getEdge() {
		return edge;
	}
	public void setEdge(String edge) {
		this.edge = edge;
	}
	public List<MapItemMo> getIconItems() {
		return iconItems;
	}
	public void setIconItems(List<MapItemMo> iconItems) {
		this.iconItems = iconItems;
	}
	public List<MapPathMo> getPathItems() {
		return pathItems;
	}
	public void setPathItems(List<MapPathMo> pathItems) {
		this.pathItems = pathItems;
	}
	public List<MapDasheMo> getDacheItems() {
		return dacheItems;
	}
	public void setDacheItems(List<MapDasheMo> dacheItems) {
		this.dacheItems = dacheItems;
	}
	
}
