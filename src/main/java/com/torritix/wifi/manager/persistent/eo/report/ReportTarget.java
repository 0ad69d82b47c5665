/*
 * A data holder for one target of a report profile: a condition type and id pair, the owning
 * ReportProfile, a description, and its own id. It only stores and returns these values.
 */
package com.torritix.wifi.manager.persistent.eo.report;

public class ReportTarget {

    private Long reportTargetId;
    private ReportProfile reportProfile;
    private Integer conditionType;
    private Long conditionId;
    private String description;

    /**
     * Leaves every field null, including the owning profile.
     */
    public ReportTarget() {
    }

    /**
     * The profile comes last in the argument list but is assigned first; reportTargetId and
     * description stay null.
     */
    public ReportTarget(Integer conditionType, Long conditionId, ReportProfile reportProfile) {
        this.reportProfile = reportProfile;
        this.conditionType = conditionType;
        this.conditionId = conditionId;
    }

    public Long getReportTargetId() {
        return reportTargetId;
    }

    public void setReportTargetId(Long reportTargetId) {
        this.reportTargetId = reportTargetId;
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

    public ReportProfile getReportProfile() {
        return reportProfile;
    }

    public void setReportProfile(ReportProfile reportProfile) {
        this.reportProfile = reportProfile;
    }
}
