/*
 * Records one generated run of a report as a serializable bean. The report field points to the
 * ReportProfile object it came from, while title, reportType, category, period and format are held
 * as separate fields next to it. Each output format (HTML, PDF, XLS) has its own path field, so a
 * run that wrote only some formats leaves the other paths null. Setters store values as given,
 * with no checks.
 */
package com.torritix.wifi.manager.persistent.eo.report;

import java.io.Serializable;
import java.util.Date;

/**
 * One generated report of a ReportProfile and the files it was written to.
 */
public class ReportHistory implements Serializable {

    private Long id;
    /**
     * Holds the ReportProfile object itself, not its id; serializing a history record therefore
     * serializes the profile with it.
     */
    private ReportProfile report;
    private String title;
    private String reportType;
    private String category;
    private String period;
    private String format;
    /**
     * A boxed Integer that stays null until it is set; this class defines no values for it.
     */
    private Integer runWay;
    /**
     * The HTML, PDF and XLS paths are independent strings; nothing here ties them to the format
     * field.
     */
    private String htmlPath;
    private String pdfPath;
    private String xlsPath;
    private String description;
    private String createBy;
    private Long createId;
    /**
     * Set by callers; no creation time is stamped automatically.
     */
    private Date createTime;

    public ReportHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ReportProfile getReport() {
        return report;
    }

    /**
     * Accepts null, which leaves the record without a linked profile.
     */
    public void setReport(ReportProfile report) {
        this.report = report;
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

    public Integer getRunWay() {
        return runWay;
    }

    public void setRunWay(Integer runWay) {
        this.runWay = runWay;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public String getXlsPath() {
        return xlsPath;
    }

    public void setXlsPath(String xlsPath) {
        this.xlsPath = xlsPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
