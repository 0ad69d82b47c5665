/*
 * Describes one alert definition as a serializable bean whose getters and setters read and assign
 * each field directly, with no checks or conversions. After the no-arg constructor every field is
 * null except enable and isBuildin, which start at Boolean.FALSE. BaseAlert refers to an instance
 * through its alertType field, so each stored alert can reach the definition it belongs to. The
 * create and update fields are plain values that this class never fills in itself.
 */
package com.torritix.wifi.manager.persistent.eo.alert;

import java.io.Serializable;
import java.util.Date;

/**
 * An alert definition: a threshold on a monitored value (sourceId "<monitorId>.<parameter>"), a
 * node status change or a trap OID.
 */
public class AlertType implements Serializable {

    private Long alertTypeId;
    private String alertName;
    /**
     * A numeric kind code held as an Integer; not to be confused with BaseAlert.alertType, which
     * holds a whole AlertType object.
     */
    private Integer alertType;
    private String sourceId;
    private String severity;
    private String trapTypeOid;
    private String mibName;
    /**
     * An Integer here, while BaseAlert.category is a String, so copying between them needs a
     * conversion.
     */
    private Integer category;
    /**
     * threshold is a Double while bigThreshold below is an Integer; none of the three threshold
     * fields has a default, so each stays null until set.
     */
    private Double threshold;
    private Integer thresholdType;
    private Integer bigThreshold;
    private Integer calculateType;
    private Integer calculateValue;
    /**
     * A type added on the page is off unless "enable" is ticked, and is never built in.
     */
    private Boolean enable = Boolean.FALSE;
    private Boolean isBuildin = Boolean.FALSE;
    private Integer tenantId;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;

    public AlertType() {
    }

    public Long getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeId(Long alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getTrapTypeOid() {
        return trapTypeOid;
    }

    public void setTrapTypeOid(String trapTypeOid) {
        this.trapTypeOid = trapTypeOid;
    }

    public String getMibName() {
        return mibName;
    }

    public void setMibName(String mibName) {
        this.mibName = mibName;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public Integer getThresholdType() {
        return thresholdType;
    }

    public void setThresholdType(Integer thresholdType) {
        this.thresholdType = thresholdType;
    }

    public Integer getBigThreshold() {
        return bigThreshold;
    }

    public void setBigThreshold(Integer bigThreshold) {
        this.bigThreshold = bigThreshold;
    }

    public Integer getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(Integer calculateType) {
        this.calculateType = calculateType;
    }

    public Integer getCalculateValue() {
        return calculateValue;
    }

    public void setCalculateValue(Integer calculateValue) {
        this.calculateValue = calculateValue;
    }

    /**
     * Returns the Boolean object, which becomes null if setEnable(null) is called, so unboxing it
     * to boolean without a check can throw NullPointerException.
     */
    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getIsBuildin() {
        return isBuildin;
    }

    public void setIsBuildin(Boolean isBuildin) {
        this.isBuildin = isBuildin;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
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

    /**
     * Keeps the caller's Date object itself, not a copy, so changing that object later also
     * changes this type's createTime.
     */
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
}
