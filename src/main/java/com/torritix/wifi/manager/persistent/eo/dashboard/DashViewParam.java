/*
 * Mutable holder of one parameter row tied to a view through viewId, with plain getters and
 * setters and no logic; DashboardViews keeps instances of it in its params set.
 */
package com.torritix.wifi.manager.persistent.eo.dashboard;

public class DashViewParam {
	/**
	 * Every field is boxed and starts null until its setter runs, so callers must handle null
	 * before unboxing.
	 */
	private Long paramId;
	private Long viewId;
	private String monitorId;
	private String paramName;
	private Integer summaryType;
	
	public Long getParamId() {
		return paramId;
	}
	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}
	public Long getViewId() {
		return viewId;
	}
	public void setViewId(Long viewId) {
		this.viewId = viewId;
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
