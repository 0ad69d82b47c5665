/*
 * Gathers the fields shared by the current, history and event alert beans, each reached through a
 * plain getter and setter with no checks. Its one derived method, getObjectName, builds the
 * display name from sourceType and sourceKey, and CurrentAlert overrides it to return an
 * explicitly set name first. No field has a default here; CurrentAlert and Event set alertCount to
 * 1 in their constructors, while HistoryAlert leaves it null.
 */
package com.torritix.wifi.manager.persistent.eo.alert;

import java.io.Serializable;
import java.util.Date;

/**
 * What current, history and event alerts all hold: the alert's type, source and device, its
 * severity, times, acknowledgement, detail, count and comment. Each kind maps it onto its own table.
 */
public abstract class BaseAlert implements Serializable {

    private Long alertId;
    /**
     * The whole definition object, so code that needs the definition's threshold or settings goes
     * through this reference; it is null for an alert built without one.
     */
    private AlertType alertType;
    private String alertName;
    private Long nodeId;
    private Long sourceId;
    private String deviceName;
    /**
     * Compared as text by getObjectName against "1", "5" and "6", so the exact spelling of the
     * code matters.
     */
    private String sourceType;
    private String sourceKey;
    private String trapTypeOid;
    private String ipAddress;
    private String category;
    private String severity;
    private Date alertTime;
    private Boolean acknowledge;
    private String acknowledgeBy;
    private Date acknowledgeTime;
    private String alertDetail;
    private Integer alertCount;
    private String comment;

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getTrapTypeOid() {
        return trapTypeOid;
    }

    public void setTrapTypeOid(String trapTypeOid) {
        this.trapTypeOid = trapTypeOid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public Date getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(Date alertTime) {
        this.alertTime = alertTime;
    }

    public Boolean getAcknowledge() {
        return acknowledge;
    }

    public void setAcknowledge(Boolean acknowledge) {
        this.acknowledge = acknowledge;
    }

    public String getAcknowledgeBy() {
        return acknowledgeBy;
    }

    public void setAcknowledgeBy(String acknowledgeBy) {
        this.acknowledgeBy = acknowledgeBy;
    }

    public Date getAcknowledgeTime() {
        return acknowledgeTime;
    }

    public void setAcknowledgeTime(Date acknowledgeTime) {
        this.acknowledgeTime = acknowledgeTime;
    }

    public String getAlertDetail() {
        return alertDetail;
    }

    public void setAlertDetail(String alertDetail) {
        this.alertDetail = alertDetail;
    }

    public Integer getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(Integer alertCount) {
        this.alertCount = alertCount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The alarm source shown in the alert lists and notifications (not stored): for an alert on
     * the device itself (source types 1, 5 and 6, keyed on the device name by ActiveAlertService)
     * the key alone, otherwise "sourceType:sourceKey" as the receivers name the object (for example
     * "2:5" for interface 5).
     */
    public String getObjectName() {
        // A null or empty key yields null whatever the type is; for example sourceType "2" with
        // sourceKey "" returns null rather than "2:", so callers building notification text must
        // cope with null.
        if (sourceKey == null || sourceKey.length() == 0) {
            return null;
        }
        // A null sourceType is treated like a device alert and returns the key bare; matching is
        // exact string equality, so a type written as "05" or " 5" falls through to the prefixed
        // form.
        if (sourceType == null || "1".equals(sourceType) || "5".equals(sourceType) || "6".equals(sourceType)) {
            return sourceKey;
        }
        // For example sourceType "3" and sourceKey "eth0" give "3:eth0"; the type is joined as it
        // stands, with no check that it is a number.
        return sourceType + ":" + sourceKey;
    }
}
