/*
 * Holds the definition and run state of one job as a plain mutable bean. It covers what to run
 * (businessType, templateId, params, jobTargets), the schedule fields, the end condition, and the
 * outcome and timing of the latest run. Each property is a wrapper or reference type with a plain
 * getter and setter, so an unset property reads as null rather than zero or false. No method
 * checks or derives anything, so callers must keep the schedule fields consistent with each other
 * and with nextExecDate.
 */
package com.torritix.wifi.manager.persistent.eo.job;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A scheduled or one-off job: what it runs (businessType, templateId, jobTargets), when it runs and
 * how its last run ended.
 */
public class JobTable implements Serializable {

    private Long jobId;
    private String jobName;
    private String description;
    private Integer businessType;
    private Long templateId;
    /**
     * enable is a Boolean, so it can be null as well as true or false; unboxing it directly in a
     * condition throws NullPointerException when it is null.
     */
    private Boolean enable;
    /**
     * executionType and recurrentType are bare Integer codes with no range check, so any value or
     * null is accepted.
     */
    private Integer executionType;
    private Integer recurrentType;
    /**
     * scheduleDay, scheduleHour and monthDay are not validated: setScheduleHour(25) stores 25 as
     * is.
     */
    private Integer scheduleDay;
    private Integer scheduleHour;
    /**
     * scheduleWeek and scheduleMonth are free text that this class neither parses nor checks.
     */
    private String scheduleWeek;
    private String scheduleMonth;
    private Integer monthDay;
    private Date startDateTime;
    /**
     * endType and endDate are independent fields, so changing one does not clear or adjust the
     * other.
     */
    private String endType;
    private Date endDate;
    private Integer status;
    private Integer lastExecStatus;
    /**
     * lastExecDate and nextExecDate are set separately; recording a run through setLastExecDate
     * does not move nextExecDate.
     */
    private Date lastExecDate;
    private Date nextExecDate;
    /**
     * processCount is a boxed Integer, so incrementing it while it is still null throws
     * NullPointerException; set it to 0 first.
     */
    private Integer processCount;
    private String params;
    /**
     * Starts as an empty set so getJobTargets works on a new instance; it becomes null only
     * through setJobTargets(null).
     */
    private Set<JobTarget> jobTargets = new HashSet<JobTarget>(0);
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;

    /**
     * Leaves every field null except jobTargets, which keeps its empty set.
     */
    public JobTable() {
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Integer getExecutionType() {
        return executionType;
    }

    public void setExecutionType(Integer executionType) {
        this.executionType = executionType;
    }

    public Integer getRecurrentType() {
        return recurrentType;
    }

    public void setRecurrentType(Integer recurrentType) {
        this.recurrentType = recurrentType;
    }

    public Integer getScheduleDay() {
        return scheduleDay;
    }

    public void setScheduleDay(Integer scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public Integer getScheduleHour() {
        return scheduleHour;
    }

    public void setScheduleHour(Integer scheduleHour) {
        this.scheduleHour = scheduleHour;
    }

    public String getScheduleWeek() {
        return scheduleWeek;
    }

    public void setScheduleWeek(String scheduleWeek) {
        this.scheduleWeek = scheduleWeek;
    }

    public String getScheduleMonth() {
        return scheduleMonth;
    }

    public void setScheduleMonth(String scheduleMonth) {
        this.scheduleMonth = scheduleMonth;
    }

    public Integer getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(Integer monthDay) {
        this.monthDay = monthDay;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getLastExecStatus() {
        return lastExecStatus;
    }

    public void setLastExecStatus(Integer lastExecStatus) {
        this.lastExecStatus = lastExecStatus;
    }

    public Date getLastExecDate() {
        return lastExecDate;
    }

    public void setLastExecDate(Date lastExecDate) {
        this.lastExecDate = lastExecDate;
    }

    public Date getNextExecDate() {
        return nextExecDate;
    }

    public void setNextExecDate(Date nextExecDate) {
        this.nextExecDate = nextExecDate;
    }

    public Integer getProcessCount() {
        return processCount;
    }

    public void setProcessCount(Integer processCount) {
        this.processCount = processCount;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Returns the live set rather than a copy, so adding or removing through it changes this job's
     * targets directly.
     */
    public Set<JobTarget> getJobTargets() {
        return jobTargets;
    }

    /**
     * Stores the given set reference without copying, so later changes the caller makes to that
     * set show up here.
     */
    public void setJobTargets(Set<JobTarget> jobTargets) {
        this.jobTargets = jobTargets;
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
