/*
 * Mutable holder of one target row tied to a view through viewId, carrying node, source type and
 * interface index; DashboardViews collects these in its targets set.
 */
package com.torritix.wifi.manager.persistent.eo.dashboard;

public class DashViewTarget {
	/**
	 * No equals or hashCode is declared, so a HashSet keeps two instances with equal fields as
	 * separate entries.
	 */
	private Long targetId;
	private Long viewId;
	private Long nodeId;
	private Integer sourceType;
	private Integer interfaceIndex;
	
	public Long getTargetId() {
		return targetId;
	}
	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}
	public Long getViewId() {
		return viewId;
	}
	public void setViewId(Long viewId) {
		this.viewId = viewId;
	}
	public Long getNodeId() {
		return nodeId;
	}
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
	public Integer getSourceType() {
		return sourceType;
	}
	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}
	public Integer getInterfaceIndex() {
		return interfaceIndex;
	}
	public void setInterfaceIndex(Integer interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}

}
