/*
 * Describes one SSID configured on a node, with its VAP, radio and WLAN indexes, an enable flag
 * and the owning NodeInfo. It has only plain accessors and does no validation.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;

public class NodeSsid implements Serializable {
	private Long ssidId;
	private String ssid;
	/**
	 * vapIndex is an Integer while radioIndex and wlanIndex are Strings; no conversion between
	 * them happens here.
	 */
	private Integer vapIndex;
	private String radioIndex;
	private String wlanIndex;
	/**
	 * A Boolean object, so it can hold true, false or null (not set).
	 */
	private Boolean enable;
	private NodeInfo nodeinfo;
	
	public Long getSsidId() {
		return ssidId;
	}
	public void setSsidId(Long ssidId) {
		this.ssidId = ssidId;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public Integer getVapIndex() {
		return vapIndex;
	}
	public void setVapIndex(Integer vapIndex) {
		this.vapIndex = vapIndex;
	}
	public String getRadioIndex() {
		return radioIndex;
	}
	public void setRadioIndex(String radioIndex) {
		this.radioIndex = radioIndex;
	}
	public String getWlanIndex() {
		return wlanIndex;
	}
	public void setWlanIndex(String wlanIndex) {
		this.wlanIndex = wlanIndex;
	}
	public Boolean getEnable() {
		return enable;
	}
	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
	public NodeInfo getNodeinfo() {
		return nodeinfo;
	}
	public void setNodeinfo(NodeInfo nodeinfo) {
		this.nodeinfo = nodeinfo;
	}
	
}
