/*
 * Holds the settings of one report as text fields: id, title and type, category, period and
 * format, times and hours, the device and attribute sort values, included fields, the mail address
 * and a description. Every accessor pair only stores or returns its field, with no parsing,
 * trimming or range check. For example, an endTime earlier than startTime is kept as given.
 */
package com.torritix.wifi.manager.web.mo.report;

/**
 * A report profile as the report page shows it: filled from ReportProfile by property name
 * (BeanCopier), with the id and the start and end times as text.
 */
public class ReportSetingMo {
	/**
	 * reportId is a String, so a numeric id must be turned into text before it is set here, and it
	 * is compared as text afterwards.
	 */
	private String reportId;
	private String title;
	private String reportType;
	private String category;
	private String period;
	private String format;
	private String startTime;
	private String endTime;
	private String startHour;
	private String endHour;
	/**
	 * deviceTop is text, so a caller that uses it as a count must parse it and handle a value that
	 * is not a number.
	 */
	private String deviceTop;
	private String sortDevice;
	private String sortAttribute;
	/**
	 * deviceAsc and attributeAsc hold their values as text rather than booleans, so readers must
	 * compare the strings instead of testing them as flags.
	 */
	private String deviceAsc;
	private String attributeAsc;
	/**
	 * includeFields is a single string, and this class does not split it into separate fields.
	 */
	private String includeFields;
	private String email;
	private String description;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
