/*
 * Mutable holder of one parameter row tied to a dashboard through dashboardId, carrying the same
 * monitor, name and summary fields as DashViewParam plus an indexParam integer.
 */
package com.torritix.wifi.manager.persistent.eo.dashboard;

public class DashboardParam {
	/**
	 * Each field is a boxed wrapper left null by the implicit constructor, so unboxing
	 * getIndexParam or getSummaryType into an int throws NullPointerException until a value has
	 * been set.
	 */
	private Long paramId;
	private Long dashboardId;
	private Integer indexParam;
	private String monitorId;
	private String paramName;
	private Integer summaryType;

	

	public Long getParamId() {
		return paramId;
	}

	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}

	public Long getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(Long dashboardId) {
		this.dashboardId = dashboardId;
	}

	public Integer getIndexParam() {
		return indexParam;
	}

	public void setIndexParam(Integer indexParam) {
		this.indexParam = indexParam;
	}

	public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public Integer getSummaryType() {
		return summaryType;
	}

	public void setSummaryType(Integer summaryType) {
		this.summaryType = summaryType;
	}

}
