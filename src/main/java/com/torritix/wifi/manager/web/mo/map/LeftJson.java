/*
 * Mutable holder of one side-list entry, built through a seven-argument constructor and changed
 * afterwards through setters. The constructor leaves the fourth label null and the placed flag
 * false, so those two are set separately after construction. No value is checked.
 */
package com.torritix.wifi.manager.web.mo.map;

/**
 * A device of the map side list: name, id, pictures, vendor, location, type and group labels,
 * and whether it is already placed on a map.
 */
public class LeftJson {
	private String name;
	private Long nodeId;
	private String icon;
	private String image;
	private String catalog1;
	private String catalog2;
	private String catalog3;
	private String catalog4;
	/**
	 * Primitive, so it starts false and can never be null.
	 */
	private boolean added;

	/**
	 * Takes the fields in this order, with three catalog labels; a call that shifts an argument
	 * would silently swap pictures or labels, since most of them share the String type.
	 */
	public LeftJson(String name, Long nodeId, String icon, String image, String catalog1, String catalog2, String catalog3) {
		this.name = name;
		this.nodeId = nodeId;
		this.icon = icon;
		this.image = image;
		this.catalog1 = catalog1;
		this.catalog2 = catalog2;
		this.catalog3 = catalog3;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCatalog1() {
		return catalog1;
	}

	public void setCatalog1(String catalog1) {
		this.catalog1 = catalog1;
	}

	public String getCatalog2() {
		return catalog2;
	}

	public void setCatalog2(String catalog2) {
		this.catalog2 = catalog2;
	}

	public String getCatalog3() {
		return catalog3;
	}

	public void setCatalog3(String catalog3) {
		this.catalog3 = catalog3;
	}

	public String getCatalog4() {
		return catalog4;
	}

	public void setCatalog4(String catalog4) {
		this.catalog4 = catalog4;
	}

	/**
	 * Uses the get prefix, not is, for this boolean; any code that finds properties by accessor
	 * name depends on exactly this name.
	 */
	public boolean getAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}
}
