/*
 * Data bean for one traffic row: source and target, application name, a flow amount, and that
 * amount's share as a rate. TrafficUtils fills it with random values.
 */
package com.torritix.wifi.manager.web.mo.traffic;

public class TrafficMo {
	private String sourceIp;
	private String targetIp;
	private String application;
	private Double flowValue;
	/**
	 * As filled by TrafficUtils, this is a percentage of the summed flow values rounded to two
	 * decimals; 250 out of 1000 gives 25.0.
	 */
	private Double flowRate;

	public TrafficMo() {
	}
	
	public TrafficMo(String sourceIp,String targetIp,String application,Double flowValue,Double flowRate) {
		this.sourceIp=sourceIp;
		this.targetIp=targetIp;
		this.application=application;
		this.flowValue =flowValue;
		this.flowRate=flowRate;
	}

	public String getSourceIp() {
		return sourceIp;
	}
	public void setSourceIp(String sourceIp) {
		this.sourceIp = sourceIp;
	}
	public String getTargetIp() {
		return targetIp;
	}
	public void setTargetIp(String targetIp) {
		this.targetIp = targetIp;
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}
	public Double getFlowValue() {
		return flowValue;
	}
	public void setFlowValue(Double flowValue) {
		this.flowValue = flowValue;
	}
	public Double getFlowRate() {
		return flowRate;
	}
	public void setFlowRate(Double flowRate) {
		this.flowRate = flowRate;
	}
}
