/*
 * Holds one traffic-collection setting for an agent within a tenant: day type, trafficIp and
 * trafficPort, sample rate and header size, plus who created it and when. It is a plain
 * Serializable bean with no logic. Values enter through the seven-argument constructor or the
 * setters and leave through the getters. The audit fields createTime, createBy and createId are
 * not constructor arguments, so they stay null until their setters are called.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

public class ConfigAgentTraffic implements Serializable {
	private Integer agentId;
    private Integer tenantId;
    private Integer dayType;
    private String trafficIp;
    private Integer trafficPort;
    private Integer sampleRate;
    private Integer headerSize;
    private Date createTime;
    private String createBy;
    private Long createId;
    
    public ConfigAgentTraffic(){
    	
    }
    
    /**
     * Fills the seven configuration fields in parameter order and nothing else. Any argument may
     * be null, and trafficIp is stored as given with no format check.
     */
    public ConfigAgentTraffic(Integer agentId, Integer tenantId,
			Integer dayType, String trafficIp, Integer trafficPort,
			Integer sampleRate, Integer headerSize) {
		super();
		this.agentId = agentId;
		this.tenantId = tenantId;
		this.dayType = dayType;
		this.trafficIp = trafficIp;
		this.trafficPort = trafficPort;
		this.sampleRate = sampleRate;
		this.headerSize = headerSize;
	}


	public Integer getAgentId() {
		return agentId;
	}

	public void setAgentId(Integer agentId) {
		this.agentId = agentId;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * Returns the stored Date object itself, not a copy.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Long getCreateId() {
		return createId;
	}

	public void setCreateId(Long createId) {
		this.createId = createId;
	}

	public Integer getDayType() {
		return dayType;
	}

	public void setDayType(Integer dayType) {
		this.dayType = dayType;
	}

	public String getTrafficIp() {
		return trafficIp;
	}

	public void setTrafficIp(String trafficIp) {
		this.trafficIp = trafficIp;
	}

	public Integer getTrafficPort() {
		return trafficPort;
	}

	public void setTrafficPort(Integer trafficPort) {
		this.trafficPort = trafficPort;
	}

	public Integer getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(Integer sampleRate) {
		this.sampleRate = sampleRate;
	}

	public Integer getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(Integer headerSize) {
		this.headerSize = headerSize;
	}
    
    
}
