/*
 * Mutable request-bound holder with one getter and setter per field and no validation or defaults
 * except the traffic flag. Missing parameters leave their fields null, and the setters store
 * values as given, so code reading them must handle null for every field except a never-touched
 * isTraffic.
 */
package com.torritix.wifi.manager.web.mo.chart;

import java.util.List;

/**
 * What a chart request asks for, bound from the request parameters. chartTime is the time range
 * code as text; listDates and monitorInterval are worked out by the service when not sent.
 */
public class ChartConditionMo {
	private String chartName;
	/**
	 * Kept as raw text, not parsed here, so an unknown or malformed range code passes through
	 * unchanged.
	 */
	private String chartTime;
	private Long nodeId;
	private String clientMac;
	private String radioIndex;
	private String interfaceIndex;
	/**
	 * Boxed, so "not sent" is null rather than 0 and can be told apart from a zero interval.
	 */
	private Integer monitorInterval;
	/**
	 * Defaults to false, so the getter returns false rather than null when the parameter is
	 * absent; setting null explicitly does replace it.
	 */
	private Boolean isTraffic = Boolean.FALSE;
	private List<String> listDates;

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public String getChartTime() {
		return chartTime;
	}

	public void setChartTime(String chartTime) {
		this.chartTime = chartTime;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getClientMac() {
		return clientMac;
	}

	public void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}

	public String getRadioIndex() {
		return radioIndex;
	}

	public void setRadioIndex(String radioIndex) {
		this.radioIndex = radioIndex;
	}

	public String getInterfaceIndex() {
		return interfaceIndex;
	}

	public void setInterfaceIndex(String interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}

	public Integer getMonitorInterval() {
		return monitorInterval;
	}

	public void setMonitorInterval(Integer monitorInterval) {
		this.monitorInterval = monitorInterval;
	}

	public Boolean getIsTraffic() {
		return isTraffic;
	}

	public void setIsTraffic(Boolean isTraffic) {
		this.isTraffic = isTraffic;
	}

	public List<String> getListDates() {
		return listDates;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through this
	 * object.
	 */
	public void setListDates(List<String> listDates) {
		this.listDates = listDates;
	}
}
