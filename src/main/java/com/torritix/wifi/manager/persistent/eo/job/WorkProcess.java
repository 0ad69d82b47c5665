/*
 * Tracks one run as a mutable bean. It records what started the run (jobId, businessId,
 * businessType), its parameters, its progress as percent and workStatus, its start and end times,
 * who started it, and the acknowledge flag. Callers update percent, workStatus and endTime as the
 * run moves on. No method keeps these in step, so a finished status paired with percent 40 is
 * stored without complaint.
 */
package com.torritix.wifi.manager.persistent.eo.job;

import java.io.Serializable;
import java.util.Date;

/**
 * One run of a job or of a task started from the console, with its progress; acknowledge is set
 * once its owner has seen the result.
 */
public class WorkProcess implements Serializable {

    private Long workId;
    /**
     * jobId and businessId are plain ids, and either may be null; nothing here requires one of
     * them to be set.
     */
    private Long jobId;
    private Long businessId;
    private Integer businessType;
    private String name;
    private String description;
    private String params;
    /**
     * percent has no range check, so values below 0 or above 100 are kept as given.
     */
    private Integer percent;
    private Integer workStatus;
    private Date startTime;
    private Date endTime;
    /**
     * createBy keeps a name as text while createId keeps a numeric id; the two are set separately
     * and are not checked against each other.
     */
    private String createBy;
    private Long createId;
    /**
     * acknowledge is a Boolean, so it can be null as well as false;
     * Boolean.TRUE.equals(getAcknowledge()) reads it without risking a NullPointerException on
     * unboxing.
     */
    private Boolean acknowledge;

    public WorkProcess() {
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public Integer getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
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

    public Boolean getAcknowledge() {
        return acknowledge;
    }

    public void setAcknowledge(Boolean acknowledge) {
        this.acknowledge = acknowledge;
    }
}
