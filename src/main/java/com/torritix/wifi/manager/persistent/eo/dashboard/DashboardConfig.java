/*
 * Describes one dashboard as a serializable bean whose getters and setters read and assign fields
 * directly. Two kinds of data sit side by side: the params and targets sets, which start empty,
 * and three comma-separated form strings that are not stored. Nothing in this class turns the
 * strings into set entries, so setting appandParms, dashboardDevices or dashboardInterfaces leaves
 * params and targets unchanged until other code converts them.
 */
package com.torritix.wifi.manager.persistent.eo.dashboard;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A dashboard: one monitor, its parameters (params) and the nodes or interfaces it shows (targets).
 */
public class DashboardConfig implements Serializable {

    private Long dashboardId;
    private String name;
    private String type;
    /**
     * Kept as text, while AlertType embeds a monitor id inside its sourceId string.
     */
    private String monitorId;
    /**
     * An Integer here, unlike the String sourceType in BaseAlert.
     */
    private Integer sourceType;
    /**
     * timeType and realTimePolling are Integers with no default or range check, so both read as
     * null until set.
     */
    private Integer timeType;
    private Integer realTimePolling;
    private String defaultChartType;
    /**
     * Starts as an empty HashSet, so a new dashboard can take entries through getParams().add;
     * membership depends on DashboardParam's equals and hashCode.
     */
    private Set<DashboardParam> params = new HashSet<DashboardParam>(0);
    /**
     * Same for targets, with DashboardTarget's equals and hashCode deciding duplicates.
     */
    private Set<DashboardTarget> targets = new HashSet<DashboardTarget>(0);
    /**
     * Comma-separated parameter names picked in the form; not stored.
     */
    private String appandParms;
    /**
     * Comma-separated node ids picked in the form; not stored.
     */
    private String dashboardDevices;
    /**
     * Comma-separated "nodeId-interfaceIndex" pairs picked in the form; not stored.
     */
    private String dashboardInterfaces;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;

    public DashboardConfig() {
    }

    public Long getDashboardId() {
        return dashboardId;
    }

    public void setDashboardId(Long dashboardId) {
        this.dashboardId = dashboardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getTimeType() {
        return timeType;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    public Integer getRealTimePolling() {
        return realTimePolling;
    }

    public void setRealTimePolling(Integer realTimePolling) {
        this.realTimePolling = realTimePolling;
    }

    public String getDefaultChartType() {
        return defaultChartType;
    }

    public void setDefaultChartType(String defaultChartType) {
        this.defaultChartType = defaultChartType;
    }

    public Set<DashboardParam> getParams() {
        return params;
    }

    public void setParams(Set<DashboardParam> params) {
        // Stores the given set itself, not a copy, and accepts null, after which getParams returns
        // null.
        this.params = params;
    }

    public Set<DashboardTarget> getTargets() {
        return targets;
    }

    public void setTargets(Set<DashboardTarget> targets) {
        this.targets = targets;
    }

    public String getAppandParms() {
        return appandParms;
    }

    public void setAppandParms(String appandParms) {
        this.appandParms = appandParms;
    }

    public String getDashboardDevices() {
        return dashboardDevices;
    }

    public void setDashboardDevices(String dashboardDevices) {
        this.dashboardDevices = dashboardDevices;
    }

    public String getDashboardInterfaces() {
        return dashboardInterfaces;
    }

    public void setDashboardInterfaces(String dashboardInterfaces) {
        this.dashboardInterfaces = dashboardInterfaces;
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
}
