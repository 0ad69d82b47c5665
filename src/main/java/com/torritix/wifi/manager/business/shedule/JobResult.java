/*
 * Mutable holder for one job run's outcome: start and end times, a status code, a failure message,
 * per-node history entries and the work process id. ParallelJob fills it and stores it as the
 * Quartz execution result.
 */
package com.torritix.wifi.manager.business.shedule;

import java.util.Date;
import java.util.List;

public class JobResult {
    Long jobID;

    Date startTime;

    Date endTime;

    /**
     * A run that never sets a status reports 0, and a run that never sets a cause reports an empty
     * string, not null.
     */
    Integer status =0;
    String failedCause ="";

    List<Object> jobHistoris;

    Long workProcessID =null;
    public JobResult(){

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

    public Integer getJobStatus() {
        return status;
    }

    public void setJobStatus(Integer status) {
        this.status = status;
    }

    public List<Object> getJobHistory() {
        return jobHistoris;
    }

    public void setJobHistory(List<Object> jobHistoris) {
        this.jobHistoris = jobHistoris;
    }
    public String getFailedCause() {
        return failedCause;
    }

    public void setFailedCause(String failedCause) {
        this.failedCause = failedCause;
    }

    public void setWorkProcessID(Long workID){
        workProcessID = workID;
    }

    public Long getWorkProcessID(){
        return workProcessID;
    }
}
