/*
 * Holds one performance monitor's settings as a serializable bean with plain getters and setters.
 * The two sets start as empty HashSets rather than null, so callers can iterate over or add to
 * them on a new instance; a setter replaces the set reference itself and can put null back. Boxed
 * types leave enable, interval and allFlag null until they are set, which gives each of them a
 * third "not given" state. monitorParams and addEntitys carry the form's choices as text beside
 * the sets.
 */
package com.torritix.wifi.manager.persistent.eo.pm;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A performance monitor: the class that polls it, the table its rows go to, its interval and the
 * devices it runs on.
 */
public class MonitorConfig implements Serializable {

    private Long configId;
    private String monitorId;
    private String tableName;
    private String pmClass;
    private String deviceType;
    private String sourceType;
    private String description;
    /**
     * Boolean rather than boolean, so null, true and false are all possible.
     */
    private Boolean enable;
    /**
     * Boxed, so null means no interval was given; this class fixes no unit and checks no range.
     */
    private Integer interval;
    private Boolean allFlag;
    /**
     * An initial capacity of 0 keeps an unused set small; duplicates are dropped by
     * MonitorDevice's equals and hashCode, as HashSet works.
     */
    private Set<MonitorDevice> devices = new HashSet<MonitorDevice>(0);
    /**
     * Same rules as devices: the set starts empty, and MonitorParameter's equals and hashCode
     * decide duplicates.
     */
    private Set<MonitorParameter> parameters = new HashSet<MonitorParameter>(0);
    /**
     * Comma-separated parameter names picked in the form; not stored.
     */
    private String monitorParams;
    /**
     * Comma-separated devices picked in the form; not stored.
     */
    private String addEntitys;
    /**
     * Set by callers; nothing in this class stamps updateBy or updateTime automatically.
     */
    private String updateBy;
    private Date updateTime;

    public MonitorConfig() {
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPmClass() {
        return pmClass;
    }

    public void setPmClass(String pmClass) {
        this.pmClass = pmClass;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Boolean getAllFlag() {
        return allFlag;
    }

    public void setAllFlag(Boolean allFlag) {
        this.allFlag = allFlag;
    }

    public Set<MonitorDevice> getDevices() {
        return devices;
    }

    /**
     * Stores the caller's set reference itself, so later changes the caller makes to that set show
     * here too.
     */
    public void setDevices(Set<MonitorDevice> devices) {
        this.devices = devices;
    }

    public Set<MonitorParameter> getParameters() {
        return parameters;
    }

    public void setParameters(Set<MonitorParameter> parameters) {
        this.parameters = parameters;
    }

    public String getMonitorParams() {
        return monitorParams;
    }

    public void setMonitorParams(String monitorParams) {
        this.monitorParams = monitorParams;
    }

    public String getAddEntitys() {
        return addEntitys;
    }

    public void setAddEntitys(String addEntitys) {
        this.addEntitys = addEntitys;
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
