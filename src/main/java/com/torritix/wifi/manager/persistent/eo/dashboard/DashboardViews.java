/*
 * Mutable holder of one view that belongs to a dashboard through dashboardId, with display
 * settings such as name, time type, polling and default chart type. It owns two sets, params of
 * DashViewParam and targets of DashViewTarget, which start empty. The string fields appandParms
 * and appandTargets sit beside those sets and are not derived from them. Nothing here keeps the
 * viewId inside each child in step with this view's own viewId.
 */
package com.torritix.wifi.manager.persistent.eo.dashboard;

import java.util.HashSet;
import java.util.Set;

public class DashboardViews {
	private Long viewId;
	private Long dashboardId;
	private String name;
	private Integer indexValue;
	private Integer timeType;
	private Integer realTimePolling;
	private String defaultChartType;
	private Integer sourceType;
	private String monitorId;
	/**
	 * The sets start as empty HashSets of capacity 0 rather than null, so a fresh object can be
	 * iterated at once; setParams or setTargets can still replace either one with null.
	 */
	private Set<DashViewParam> params = new HashSet<DashViewParam>(0);
	private Set<DashViewTarget> targets = new HashSet<DashViewTarget>(0);

	/**
	 * Changing appandParms does not touch params, and changing params does not touch appandParms;
	 * nothing in this class derives one from the other.
	 */
	private String appandParms;
	private String appandTargets;
	public Long getViewId() {
		return viewId;
	}
	public void setViewId(Long viewId) {
		this.viewId = viewId;
	}
	public Long getDashboardId() {
		return dashboardId;
	}
	public void setDashboardId(Long dashboardId) {
		this.dashboardId = dashboardId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getIndexValue() {
		return indexValue;
	}
	public void setIndexValue(Integer indexValue) {
		this.indexValue = indexValue;
	}
	public Integer getTimeType() {
		return timeType;
	}
	public void setTimeType(Integer timeType) {
		this.timeType = timeType;
	}
	public Integer getRealTimePolling() {
		return realTimePolling;
	}
	public void setRealTimePolling(Integer realTimePolling) {
		this.realTimePolling = realTimePolling;
	}
	public String getDefaultChartType() {
		return defaultChartType;
	}
	public void setDefaultChartType(String defaultChartType) {
		this.defaultChartType = defaultChartType;
	}
	public Integer getSourceType() {
		return sourceType;
	}
	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}
	public String getMonitorId() {
		return monitorId;
	}
	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}
	/**
	 * Returns the live set, not a copy, so adding to or removing from the result changes this
	 * view's params directly.
	 */
	public Set<DashViewParam> getParams() {
		return params;
	}
	public void setParams(Set<DashViewParam> params) {
		this.params = params;
	}
	public Set<DashViewTarget> getTargets() {
		return targets;
	}
	public void setTargets(Set<DashViewTarget> targets) {
		this.targets = targets;
	}
	public String getAppandParms() {
		return appandParms;
	}
	public void setAppandParms(String appandParms) {
		this.appandParms = appandParms;
	}
	public String getAppandTargets() {
		return appandTargets;
	}
	public void setAppandTargets(String appandTargets) {
		this.appandTargets = appandTargets;
	}
	
}
