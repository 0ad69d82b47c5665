/*
 * Holds one report definition as a serializable bean: what to report on (reportTargets), the time
 * window, the sorting choices, the output format and mail address, plus locale and tenant values.
 * reportTargets starts as an empty HashSet, so a new profile can take targets without a null
 * check; setReportTargets replaces the reference itself. Most settings, including the hours and
 * the sort-direction values, are kept as strings, and no setter checks or converts anything.
 */
package com.torritix.wifi.manager.persistent.eo.report;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A report definition: what it reports on (reportTargets), for which period, how it is sorted and
 * where it is mailed.
 */
public class ReportProfile implements Serializable {

    private Long reportId;
    private String title;
    private String reportType;
    private String category;
    private String period;
    private String format;
    /**
     * Full Date values for the window; nothing here checks that startTime comes before endTime.
     */
    private Date startTime;
    private Date endTime;
    /**
     * The hours are text beside the Date fields; this class neither parses them nor relates them
     * to startTime and endTime.
     */
    private String startHour;
    private String endHour;
    /**
     * Kept as a string, so any number in it has to be parsed by the reader; no range is checked
     * here.
     */
    private String deviceTop;
    private String sortDevice;
    private String sortAttribute;
    /**
     * The sort directions are strings, not Booleans, so callers must agree on their text values.
     */
    private String deviceAsc;
    private String attributeAsc;
    /**
     * One string for all included fields; how it is split is left to its readers.
     */
    private String includeFields;
    /**
     * Stored as given; no address format is checked.
     */
    private String email;
    private String saved;
    private String buildin;
    /**
     * Language and country are separate strings; nothing here combines them into a Locale.
     */
    private String language;
    private String country;
    private String description;
    /**
     * An Integer, while reportId and createId are Long.
     */
    private Integer tenantId;
    /**
     * HashSet drops a ReportTarget that equals one already held, according to ReportTarget's
     * equals and hashCode.
     */
    private Set<ReportTarget> reportTargets = new HashSet<ReportTarget>(0);
    private String createBy;
    private Long createId;
    private Date createTime;

    public ReportProfile() {
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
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

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public String getEndHour() {
        return endHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getDeviceTop() {
        return deviceTop;
    }

    public void setDeviceTop(String deviceTop) {
        this.deviceTop = deviceTop;
    }

    public String getSortDevice() {
        return sortDevice;
    }

    public void setSortDevice(String sortDevice) {
        this.sortDevice = sortDevice;
    }

    public String getSortAttribute() {
        return sortAttribute;
    }

    public void setSortAttribute(String sortAttribute) {
        this.sortAttribute = sortAttribute;
    }

    public String getDeviceAsc() {
        return deviceAsc;
    }

    public void setDeviceAsc(String deviceAsc) {
        this.deviceAsc = deviceAsc;
    }

    public String getAttributeAsc() {
        return attributeAsc;
    }

    public void setAttributeAsc(String attributeAsc) {
        this.attributeAsc = attributeAsc;
    }

    public String getIncludeFields() {
        return includeFields;
    }

    public void setIncludeFields(String includeFields) {
        this.includeFields = includeFields;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSaved() {
        return saved;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    public String getBuildin() {
        return buildin;
    }

    public void setBuildin(String buildin) {
        this.buildin = buildin;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public Set<ReportTarget> getReportTargets() {
        return reportTargets;
    }

    /**
     * Stores the given reference itself; passing null replaces the empty set with null.
     */
    public void setReportTargets(Set<ReportTarget> reportTargets) {
        this.reportTargets = reportTargets;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
