/*
 * Holds one monitored target under a monitor configuration: a condition type and id pair, a
 * description, and its own id. Unlike JobTarget, it refers to its configuration by a plain numeric
 * id rather than an object reference.
 */
package com.torritix.wifi.manager.persistent.eo.pm;

public class MonitorDevice {
    /**
     * There is no constructor, so all five fields start as null and are filled only through the
     * setters.
     */
    private Long monitorDeviceId;
    private Long configId;
    private Integer conditionType;
    private Long conditionId;
    private String description;


    public Long getMonitorDeviceId() {
        return monitorDeviceId;
    }

    public void setMonitorDeviceId(Long monitorDeviceId) {
        this.monitorDeviceId = monitorDeviceId;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Long getConditionId() {
        return conditionId;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
