/*
 * Holds one tenant's system-wide settings: logImage, severity color, enable and sound strings,
 * chart interval and count, a login IP flag, log level, system title, login expire time and a
 * salt, plus create and update audit fields. The class has only the implicit no-argument
 * constructor, so every field starts null, loginIpFlag included, and is filled through setters. No
 * method checks or converts any value; each accessor stores or returns its field directly.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.util.Date;

public class ConfigSystem {

	private Integer configId;
	private Integer tenantId;
	private String logImage;
	private String severityColor;
	private String severityEnable;
	private String severitySound;
	/**
	 * chartInterval is a Long while chartNumber is an Integer, and the accessors keep those boxed
	 * types, so either field can be null.
	 */
	private Long chartInterval;
	private Integer chartNumber;
	/**
	 * Boxed Boolean: it can be null as well as true or false, and unboxing a null value throws
	 * NullPointerException.
	 */
	private Boolean loginIpFlag;
	private String logLevel;
	private String systemTitle;
	private Integer loginExpireTime;

	private String createBy;
	private Date createTime;
	private String updateBy;
	private Date updateTime;
	/**
	 * salt is stored and returned as a plain String, with no transformation in this class.
	 */
	private String salt;


	public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}

	public String getLogImage() {
		return logImage;
	}

	public void setLogImage(String logImage) {
		this.logImage = logImage;
	}

	public String getSeveritySound() {
		return severitySound;
	}

	public void setSeveritySound(String severitySound) {
		this.severitySound = severitySound;
	}

	public Long getChartInterval() {
		return chartInterval;
	}

	public void setChartInterval(Long chartInterval) {
		this.chartInterval = chartInterval;
	}

	public Integer getChartNumber() {
		return chartNumber;
	}

	public void setChartNumber(Integer chartNumber) {
		this.chartNumber = chartNumber;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public Integer getLoginExpireTime() {
		return loginExpireTime;
	}

	public void setLoginExpireTime(Integer loginExpireTime) {
		this.loginExpireTime = loginExpireTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Boolean getLoginIpFlag() {
		return loginIpFlag;
	}

	public void setLoginIpFlag(Boolean loginIpFlag) {
		this.loginIpFlag = loginIpFlag;
	}

	public String getSystemTitle() {
		return systemTitle;
	}

	public void setSystemTitle(String systemTitle) {
		this.systemTitle = systemTitle;
	}

	public String getSeverityEnable() {
		return severityEnable;
	}

	public void setSeverityEnable(String severityEnable) {
		this.severityEnable = severityEnable;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}


}
