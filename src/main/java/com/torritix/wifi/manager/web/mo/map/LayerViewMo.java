/*
 * Mutable holder of a layer view's settings: eight String fields and a boxed tenant id, each with
 * a plain getter and setter and only the implicit constructor. Nothing is checked or converted, so
 * an unset field reads as null.
 */
package com.torritix.wifi.manager.web.mo.map;

/**
 * A topology layer view, bound from the request and copied to and from LayerView by property name
 * (BeanCopier).
 */
public class LayerViewMo {
	private String id;
	private String name;
	private String label;
	private String icon;
	private String edge;
	private String layout;
	/**
	 * Kept as plain text; no address or mask format is checked here.
	 */
	private String subnet;
	private String vendor;
	/**
	 * Boxed Integer, so a missing tenant is null rather than 0, and code that unboxes it must
	 * check for null first.
	 */
	private Integer tenantId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getEdge() {
		return edge;
	}

	public void setEdge(String edge) {
		this.edge = edge;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}
}
