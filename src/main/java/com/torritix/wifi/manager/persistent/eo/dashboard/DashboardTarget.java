/*
 * Mutable holder of one target row tied to a dashboard through dashboardId; it matches
 * DashViewTarget field for field except that the owner key is a dashboard rather than a view.
 */
package com.torritix.wifi.manager.persistent.eo.dashboard;

public class DashboardTarget {
	
	/**
	 * Setters store values as given with no checks, so a null or negative interfaceIndex is kept
	 * unchanged.
	 */
	private Long targetId;
	private Long dashboardId;
	private Long nodeId;
	private Integer sourceType;
	private Integer interfaceIndex;
	
	
	public Long getTargetId() {
		return targetId;
	}
	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}
	public Long getDashboardId() {
		return dashboardId;
	}
	public void setDashboardId(Long dashboardId) {
		this.dashboardId = dashboardId;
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
