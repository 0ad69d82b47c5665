package com.torritix.wifi.manager.business.shedule;

import java.io.Serializable;
import java.util.Date;

/**
 * When a job runs: start and end dates, the time of day ("H:M:00"), and for recurring jobs the
 * pattern ("1" hourly, "2" daily, "3" weekly, "4" monthly) with its step, week days, months and
 * day of month. EliteJobEntry.getCronExpression turns it into a cron expression.
 */
public class _TriggerEntry implements Serializable {

	/**
	 * Kept fixed so serialized triggers stay readable while fields change in compatible ways.
	 */
	private static final long serialVersionUID = 1L;

	private String jobId;
	private String appointmentTime;
	/**
	 * The Date objects are stored and returned as is, so changing one a caller holds also changes
	 * this trigger.
	 */
	private Date startDate;
	private Date endDate;
	private String recurrencePattern;
	/**
	 * The step values are boxed and null when unset; read them only for the pattern they belong
	 * to.
	 */
	private Integer everyHours;
	private Integer everyDays;
	private String onWeeks;
	private String onMonthes;
	private Integer day;
	/**
	 * The class has no setter for this field, so it is only filled by whatever populates the field
	 * directly.
	 */
	private Long repeatInterval;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getRecurrencePattern() {
		return recurrencePattern;
	}

	public void setRecurrencePattern(String recurrencePattern) {
		this.recurrencePattern = recurrencePattern;
	}

	public Integer getEveryHours() {
		return everyHours;
	}

	public void setEveryHours(Integer everyHours) {
		this.everyHours = everyHours;
	}

	public Integer getEveryDays() {
		return everyDays;
	}

	public void setEveryDays(Integer everyDays) {
		this.everyDays = everyDays;
	}

	public String getOnWeeks() {
		return onWeeks;
	}

	public void setOnWeeks(String onWeeks) {
		this.onWeeks = onWeeks;
	}

	public String getOnMonthes() {
		return onMonthes;
	}

	public void setOnMonthes(String onMonthes) {
		this.onMonthes = onMonthes;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	/**
	 * Milliseconds between runs; no schedule sets it, the cron expression carries the step.
	 */
	public Long getRepeatInterval() {
		return repeatInterval;
	}
}
