/*
 * A plain data holder for one job target: a condition type and id pair tied to an owning JobTable,
 * plus its own id and a free-text description. All state is read and written through getters and
 * setters, with no validation or derived values.
 */
package com.torritix.wifi.manager.persistent.eo.job;

public class JobTarget {

    private Long targetId;
    private JobTable jobTable;
    private Integer conditionType;
    private Long conditionId;
    private String description;

    public JobTarget() {
    }

    /**
     * Leaves jobTable, targetId and description null; the owning table can be attached later with
     * setJobTable.
     */
    public JobTarget(Integer conditionType, Long conditionId) {
        this.conditionId = conditionId;
        this.conditionType = conditionType;
    }

    /**
     * Arguments come in the order type, id, then owning table, and are stored as given; targetId
     * stays null here.
     */
    public JobTarget(Integer conditionType, Long conditionId,
                     JobTable jobtable) {
        this.conditionId = conditionId;
        this.conditionType = conditionType;
        this.jobTable = jobtable;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public JobTable getJobTable() {
        return jobTable;
    }

    public void setJobTable(JobTable jobTable) {
        this.jobTable = jobTable;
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
