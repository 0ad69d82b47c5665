/*
 * Holds the attributes read from one discovered device, keyed to its run by the workId number.
 * Values are stored exactly as set: nothing trims, validates or normalises the IP address, type,
 * model, vendor or location text.
 */
package com.torritix.wifi.manager.persistent.eo.job;

import java.io.Serializable;

/**
 * A device found by one discovery run (WorkProcess).
 */
public class WorkDiscover implements Serializable {

    private Long discoverId;
    /**
     * Links to the run by id only, with no object reference, so the run must be fetched separately
     * when needed.
     */
    private Long workId;
    private String ipAddress;
    private String deviceName;
    /**
     * deviceType is free text rather than a numeric code, so comparisons on it are plain string
     * matches.
     */
    private String deviceType;
    private String model;
    private String vendor;
    private String location;
    /**
     * status is an unchecked Integer and is null until set.
     */
    private Integer status;

    public WorkDiscover() {
    }

    public Long getDiscoverId() {
        return discoverId;
    }

    public void setDiscoverId(Long discoverId) {
        this.discoverId = discoverId;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
