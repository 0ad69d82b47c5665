/*
 * Records one device's outcome within one run. It refers to the run only by the workId number and
 * to the device by nodeId, with deviceName and ipAddress kept as text beside them. Nothing here
 * checks that endTime comes after startTime or that the ids exist.
 */
package com.torritix.wifi.manager.persistent.eo.job;

import java.io.Serializable;
import java.util.Date;

/**
 * The result of one run (WorkProcess) on one device.
 */
public class WorkDetail implements Serializable {

    private Long detailId;
    /**
     * workId is a bare id rather than an object reference, so the run it names must be looked up
     * separately.
     */
    private Long workId;
    private Long nodeId;
    private String deviceName;
    private String ipAddress;
    /**
     * status is an unchecked Integer code, and it is null until set.
     */
    private Integer status;
    private String description;
    private Date startTime;
    private Date endTime;

    public WorkDetail() {
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
