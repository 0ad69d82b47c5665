/*
 * Carries one tenant's retention settings as one Integer per kind of data: current and history
 * alerts, trap, syslog, auditlog, raw and summary performance, traffic analyzer, report,
 * conAndImg, imageInfo and jobSummary. Create and update audit fields sit alongside them. A new
 * instance always has all twelve retention fields filled, because the no-argument constructor
 * seeds each one, so a caller that overrides only a few setters still has a complete set.
 * retentionId, tenantId and the six audit fields have no default and stay null until set. The
 * class is a plain Serializable bean with no validation.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

public class ConfigDataRetention implements Serializable {

    private Integer retentionId;

    private Integer tenantId;

    private Integer currentAlert;

    private Integer historyAlert;

    private Integer trap;

    private Integer syslog;
    
    private Integer auditlog;

    private Integer rawPerformance;

    /**
     * The field is spelled sumaryPerformance and its getter and setter follow that spelling, so
     * under JavaBeans naming the property is sumaryPerformance; renaming the field or its
     * accessors changes the property name.
     */
    private Integer sumaryPerformance;

    private Integer trafficAnalyzer;

    private Integer report;

    private Integer conAndImg;

    private Integer imageInfo;

    private Integer jobSummary;

    private Date createTime;

    private String createBy;

    private Long createId;

    private Date updateTime;

    private String updateBy;

    private Long updateId;

    /**
     * Nine fields default to 30, sumaryPerformance to 60, conAndImg to 90 and imageInfo to 365.
     * For example, new ConfigDataRetention().getImageInfo() returns 365 and getTrap() returns 30
     * without any setter call.
     */
    public ConfigDataRetention() {
        this.currentAlert = 30;
        this.historyAlert = 30;
        this.trap = 30;
        this.syslog = 30;
        this.auditlog = 30;
        this.rawPerformance = 30;
        this.sumaryPerformance = 60;
        this.trafficAnalyzer = 30;
        this.report = 30;
        this.conAndImg = 90;
        this.imageInfo = 365;
        this.jobSummary = 30;
    }

    public Integer getRetentionId() {
        return retentionId;
    }

    public void setRetentionId(Integer retentionId) {
        this.retentionId = retentionId;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getCurrentAlert() {
        return currentAlert;
    }

    /**
     * Each setter stores its argument as is, including null or negative values, and nothing checks
     * a range, so passing null replaces the constructor default with null.
     */
    public void setCurrentAlert(Integer currentAlert) {
        this.currentAlert = currentAlert;
    }

    public Integer getHistoryAlert() {
        return historyAlert;
    }

    public void setHistoryAlert(Integer historyAlert) {
        this.historyAlert = historyAlert;
    }

    public Integer getTrap() {
        return trap;
    }

    public void setTrap(Integer trap) {
        this.trap = trap;
    }

    public Integer getSyslog() {
        return syslog;
    }

    public void setSyslog(Integer syslog) {
        this.syslog = syslog;
    }

    public Integer getAuditlog() {
		return auditlog;
	}

	public void setAuditlog(Integer auditlog) {
		this.auditlog = auditlog;
	}

	public Integer getRawPerformance() {
        return rawPerformance;
    }

    public void setRawPerformance(Integer rawPerformance) {
        this.rawPerformance = rawPerformance;
    }

    public Integer getSumaryPerformance() {
        return sumaryPerformance;
    }

    public void setSumaryPerformance(Integer sumaryPerformance) {
        this.sumaryPerformance = sumaryPerformance;
    }

    public Integer getTrafficAnalyzer() {
        return trafficAnalyzer;
    }

    public void setTrafficAnalyzer(Integer trafficAnalyzer) {
        this.trafficAnalyzer = trafficAnalyzer;
    }

    public Integer getReport() {
        return report;
    }

    public void setReport(Integer report) {
        this.report = report;
    }

    public Integer getConAndImg() {
        return conAndImg;
    }

    public void setConAndImg(Integer conAndImg) {
        this.conAndImg = conAndImg;
    }

    public Integer getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(Integer imageInfo) {
        this.imageInfo = imageInfo;
    }

    public Integer getJobSummary() {
        return jobSummary;
    }

    public void setJobSummary(Integer jobSummary) {
        this.jobSummary = jobSummary;
    }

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

    /**
     * The update audit fields are independent of the create ones; nothing in this class fills
     * them, so they stay null until a caller sets them.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Long getUpdateId() {
        return updateId;
    }

    public void setUpdateId(Long updateId) {
        this.updateId = updateId;
    }

}
