/*
 * Builds an in-memory description of a management job and turns its trigger into a Quartz cron
 * string. The data comes either from a stored JobTable row or from a business type plus a
 * parameter string for an ad-hoc run. In both cases a _JobEntry is filled with owner, enable flag,
 * name, type and extra parameters, plus exactly one _TriggerEntry keyed by the job id.
 * getCronExpression builds the seconds, minutes and hour fields from the trigger's appointment
 * time. It then hands the rest to one helper per recurrence pattern, and executeJob passes the
 * whole entry to a new JobScheduleService.
 */
package com.torritix.wifi.manager.business.shedule;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EliteJobEntry {

	/**
	 * Month number 1 to 12 mapped to its day count; February is entered as 28.
	 */
	private static Map<Integer, Integer> mothLastDay = new HashMap<Integer, Integer>();
	private static final Logger log = Logger
			.getLogger(EliteJobEntry.class.getName());
	/**
	 * Static and shared by every getCronExpression call; parse reads only hours and minutes and
	 * ignores trailing text, so "9:5:00" yields 09:05.
	 */
	private static final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

	static {
		// January
		mothLastDay.put(1, 31);
		// March
		mothLastDay.put(3, 31);
		// May
		mothLastDay.put(5, 31);
		// July
		mothLastDay.put(7, 31);
		// August
		mothLastDay.put(8, 31);
		// October
		mothLastDay.put(10, 31);
		// December
		mothLastDay.put(12, 31);
		// February
		mothLastDay.put(2, 28);
		// April
		mothLastDay.put(4, 30);
		// June
		mothLastDay.put(6, 30);
		// September
		mothLastDay.put(9, 30);
		// November
		mothLastDay.put(11, 30);
	}

	/**
	 * Either the clock time in milliseconds (ad-hoc constructor) or the stored job id.
	 */
	private Long jobId;
	private String jobName;
	private Integer jobType;
	/**
	 * Holds all job settings, target lists and trigger entries; most accessors below delegate to
	 * it.
	 */
	private _JobEntry jobData;
	/**
	 * Stays empty until loadJobData copies the creator or user into it.
	 */
	String owner = "";
	boolean isSchedule = true;
	/**
	 * Null until setWorkProcessID is called.
	 */
	Long workProcessID = null;

	public EliteJobEntry(Integer jobType, String param, String user)
			throws Exception {
		// Must be set before loadJobData, because the trigger entry copies jobId; two entries
		// built in the same millisecond get the same id.
		this.jobId = new Date().getTime();
		jobData = new _JobEntry();
		loadJobData(jobType, param, user);
	}

	public EliteJobEntry(JobTable job) throws Exception {
		// Set before loadJobData because the target-node lookup there queries by this id.
		this.jobId = job.getJobId();
		jobData = new _JobEntry();
		loadJobData(job);
	}

	public Class getJobClass() {
		return null;
	}

	public String getGroup() {
		// Group name is the job type as text; both constructors reject a null type, but
		// setJobType(null) would make this throw.
		return jobType.toString();
	}

	public String getJobName() {
		return jobName;
	}

	// ///////////////////////////Accessors and mutators/////////////////////
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public Integer getJobType() {
		return jobType;
	}

	public void setJobType(Integer jobType) {
		this.jobType = jobType;
	}

	public _JobEntry getJobData() {
		return jobData;
	}

	public void setJobData(_JobEntry jobData) {
		this.jobData = jobData;
	}

	public String getJobOwner() {
		return owner;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public List<_TriggerEntry> getTriggerEntries() {
		if (jobData != null)
			return jobData.getTriggerEntries();
		// Only reachable after setJobData(null), since both constructors create jobData.
		return null;
	}

	public void setTriggerEntries(List<_TriggerEntry> triggerEntries) {
		jobData.setTriggerEntries(triggerEntries);
	}

	public void addTriggerEntrie(_TriggerEntry entry) {
		// The list is created lazily as a Vector the first time an entry is added.
		List<_TriggerEntry> entries = getTriggerEntries();
		if (entries == null) {
			entries = new Vector<_TriggerEntry>();
			setTriggerEntries(entries);
		}
		entries.add(entry);
	}

	public void clearTriggerEntries() {
		List<_TriggerEntry> entries = getTriggerEntries();
		if (entries != null) {
			// Clears in place, so any caller already holding the list sees it empty.
			entries.clear();
		}
	}

	public boolean getJobEnabled() {
		return jobData.getJobEnabled();
	}

	/**
	 * Execute Job operation
	 * 
	 * @throws Exception
	 */
	public void executeJob() throws Exception {
		// A new service instance is created on every call.
		JobScheduleService scheduleService = new JobScheduleService();
		scheduleService.executeJob(this);
	}

	protected void updateExtraJobData(String jobEntryId,
			Map<String, Object> newData) throws Exception {
	}

	// /////////////////////////Private methods//////////////////////////////
	private void loadJobData(JobTable job) throws Exception {
		// Common parameters
		this.jobName = job.getJobName();
		// The job's creator becomes the owner and is copied into jobData below.
		this.owner = job.getCreateBy();
		this.jobType = job.getBusinessType();
		// Checked only after assignment, so the message always ends in "null".
		if (this.jobType == null)
			throw new Exception("Unsupported Job type:" + jobType);

		this.jobData.setJobOwner(this.owner);
		// Enable
		if (job.getEnable() != null && job.getEnable()) {
			jobData.setJobEnabled(true);
		} else {
			jobData.setJobEnabled(false);
		}
		jobData.setJobName(jobName);
		// Requires a non-null execution type, since toString() is called on it.
		jobData.setJobScheduleType(job.getExecutionType().toString());

		// Type
		jobData.setJobType(jobType);
		// Target Managed Elements
		try {
			// Any failure in the node lookup is only logged, and the job still loads without
			// targets.
			JobService jobService = (JobService) SpringUtils.getBean("jobService");
			List<NodeInfo> nodes = jobService.getTargetNodes(jobId);
			// The selected-node lists are set only when at least one node is found.
			if (nodes != null && nodes.size()>0) {
				// Three parallel lists: index i in each describes the same node.
				List<Long> devices = new Vector<Long>();
				List<String> deviceNames = new Vector<String>();
				List<String> deviceIPs = new Vector<String>();
				for (NodeInfo node : nodes) {
					devices.add(node.getNodeId());
					deviceNames.add(node.getName());
					deviceIPs.add(node.getIpAddress());
				}
				this.jobData.setSelectedNodeList(devices);
				this.jobData.setSelectedNodeIPs(deviceIPs);
				this.jobData.setSelectedNodeNames(deviceNames);
			}
		} catch (Exception ex) {
			log.error(ex);
		}

		// Schedule Job List
		_TriggerEntry triggerEntry = new _TriggerEntry();
		// The trigger is keyed by the stored job id as text.
		triggerEntry.setJobId(job.getJobId() + "");
		addTriggerEntrie(triggerEntry);
		// Execution type (1 - One Time, 2-Start after Download, 3-Reptitive
		// Job)
		Integer jobExeType = job.getExecutionType();
		// One Time Job. no need to set the Schedule Job Data
		if (jobExeType == JobConstants.executionType_Immediately) {
		}

		// Start After Download Job.
		if (jobExeType == JobConstants.executionType_Once_Shecule) {
			// Set start time. There is no Recurrent Pattern for the Start after
			// Download
			Date startDate = job.getStartDateTime();
			// Built without zero padding, e.g. 9:05 gives "9:5:00", which sdfTime later parses
			// back to 09:05; getHours uses the default time zone.
			String startAppoint = startDate.getHours() + ":"
					+ startDate.getMinutes() + ":00";
			triggerEntry.setAppointmentTime(startAppoint);
			triggerEntry.setStartDate(startDate);
		}
		// Reptitve Job.
		if (jobExeType == JobConstants.executionType_Recurrent) {
			// Appointment time.
			Date startDate = job.getStartDateTime();
			String startAppoint = startDate.getHours() + ":"
					+ startDate.getMinutes() + ":00";
			triggerEntry.setAppointmentTime(startAppoint);

			// Start date.
			triggerEntry.setStartDate(startDate);
			// Trigger End Type
			String endType = job.getEndType();
			// An end date is applied only when the trimmed end type ends in "1", e.g. " 1 ".
			if (endType != null && endType.trim().endsWith("1")) {
				triggerEntry.setEndDate(job.getEndDate());
			}
			// Recurrence pattern
			Integer recurrencyType = job
					.getRecurrentType();
			// Recurrent jobs must carry a recurrent type, since both toString() and the switch
			// dereference it.
			triggerEntry.setRecurrencePattern(recurrencyType.toString());
			// Set Recurrence pattern details
			switch (recurrencyType) {
			case JobConstants.recurrentType_Hourly: // Hourly
				triggerEntry.setEveryHours(job
						.getScheduleHour());
				break;
			case JobConstants.recurrentType_Daily: // Daily
				triggerEntry.setEveryDays(job
						.getScheduleDay());
				break;
			case JobConstants.recurrentType_Weekly: // Weekly.
				triggerEntry.setOnWeeks(job
						.getScheduleWeek());
				break;
			case JobConstants.recurrentType_Monthly: // Monthly.
				triggerEntry.setOnMonthes(job
						.getScheduleMonth());
				triggerEntry.setDay(job
						.getMonthDay());
				break;
			}

		}

		// Both load paths store the extra parameters in the same field.
		jobData.setAdditionParas(job.getParams());

	}

	/**
	 * Ad-hoc path: the name comes from the business type, the job is always enabled, and the
	 * trigger gets no start time or recurrence.
	 */
	private void loadJobData(Integer businessType, String param, String user)
			throws Exception {
		// Common parameters
		this.jobName = JobConstants.getJobTypeName(businessType);
		this.owner = user;
		this.jobType = businessType;
		if (this.jobType == null)
			throw new Exception("Unsupported Job type:" + jobType);

		this.jobData.setJobOwner(this.owner);
		// Enable
		this.jobData.setJobEnabled(true);
		this.jobData.setJobName(this.jobName);
		// Schedule type is fixed to "1" here, whereas the stored path copies the row's execution
		// type.
		this.jobData.setJobScheduleType("1");

		// Type
		this.jobData.setJobType(jobType);

		_TriggerEntry triggerEntry = new _TriggerEntry();
		// Uses the clock-based jobId set by the constructor.
		triggerEntry.setJobId(jobId + "");
		addTriggerEntrie(triggerEntry);
		// Execution type (1 - One Time, 2-Start after Download, 3-Reptitive
		// Job)
		Integer jobExeType = Integer.valueOf(JobConstants.executionType_Immediately);
		jobData.setAdditionParas(param);
	}

	/**
	 * Save the targets of the job
	 * 
	 * @param jobId
	 * @param targetNEs
	 * @throws Exception
	 */
	protected void saveTargetNEs(String jobId, List<Long> targetNEs)
			throws Exception {

	}

	/**
	 * Load the job targets
	 * 
	 * @param jobId
	 * @throws Exception
	 */
	protected void loadTargetNEs(String jobId) throws Exception {

	}

	public List<Long> getTargetNEs() {
		// The three target getters return parallel lists, unset when no target nodes were loaded.
		return this.jobData.getSelectedNodeList();
	}

	public List<String> getTargetNENames() {
		return this.jobData.getSelectedNodeNames();
	}

	public List<String> getTargetNEIPs() {
		return this.jobData.getSelectedNodeIPs();
	}

	protected void deleteTargetNEs(String jobId) throws Exception {

	}

	protected void saveExtraJobData(String jobId) throws Exception {
	}

	protected void loadExtraJobData(String jobId) throws Exception {
	}

	protected void deleteExtraJobData(String jobId) throws Exception {
	}

	/**
	 * Example: appointment "9:5:00", daily every 2 days, start date on the 15th builds "00 " + "5
	 * " + "9 " + "15/2 " + "* ?" = "00 5 9 15/2 * ?".
	 */
	public static String getCronExpression(_TriggerEntry triggerEntryData)
			throws Exception {
		StringBuffer buffer = new StringBuffer();
		// Cron expresssion format:
		// <Second><Minute><Hour><Day of Month><Month of Year><Day of the
		// week><Year>
		// * - every, all.
		// ?- 'no specific value'
		// - - to indicate Range
		// , - To indicate list
		// / - To indicate Incremental
		// L - To indicate 'last'
		// W - To indicate the 'weekday'
		// # - To indicate 'nth'

		// fixed 0
		buffer.append("00 ");
		// Appointment time
		String appointmentTimeStr = triggerEntryData
				.getAppointmentTime();
		Date at = null;
		try {
			// A malformed time is logged and rethrown as a plain Exception carrying only the
			// message.
			at = sdfTime.parse(appointmentTimeStr);
		} catch (ParseException e) {
			log.error(e.getStackTrace());
			throw new Exception(e.getMessage());
		}
		// Only hour-of-day and minute are read back from the parsed time.
		Calendar cl = Calendar.getInstance();
		cl.setTime(at);
		int hour = cl.get(Calendar.HOUR_OF_DAY);
		int minutes = cl.get(Calendar.MINUTE);
		// MINUTES
		buffer.append(minutes + " ");
		triggerEntryData.getRepeatInterval();
		String rpStr = triggerEntryData.getRecurrencePattern();
		RecurrencePatternEnum rcPattern = RecurrencePatternEnum
				.converToEnum(rpStr);
		switch (rcPattern) {
		case HOURLY:
			// No trailing space is added, so the hourly helper's "/n" attaches to the hour field:
			// start 9, every 3 hours gives "00 5 9/3 * * ?".
			buffer.append(hour);
			buffer = houryCronProcess(triggerEntryData, buffer);
			break;
		case DAILY:
			buffer.append(hour + " ");
			buffer = dailyCronProcess(triggerEntryData, buffer);
			break;
		case WEEKLY:
			buffer.append(hour + " ");
			buffer = weeklyCronProcess(triggerEntryData, buffer);
			break;
		case MONTHLY:
			buffer.append(hour + " ");
			buffer = monthlyCronProcess(triggerEntryData, buffer);
			break;
		default:
			buffer.append(hour + " ");
			// An unmatched pattern fires daily at the appointment time.
			buffer.append("* * ?");
			break;
		}
		return buffer.toString();
	}

	private static StringBuffer houryCronProcess(
			_TriggerEntry triggerEntryData, StringBuffer buffer)
			throws Exception {
		int everyHours = triggerEntryData.getEveryHours();
		// Adds the interval to the hour field, then every day and month, with no specific weekday.
		buffer.append("/" + everyHours + " * * ?");
		return buffer;
	}

	private static StringBuffer dailyCronProcess(_TriggerEntry triggerEntryData,
			StringBuffer buffer) throws Exception {
		Object everyDayObj = triggerEntryData.getEveryDays();
		Date startDate = triggerEntryData.getStartDate();
		if (everyDayObj != null) {
			if (startDate != null) {
				buffer.append(startDate.getDate() + "/"
						+ ((Integer) everyDayObj).intValue() + " ");
			} else {
				buffer.append("*/" + (Integer) everyDayObj + " ");
			}
			buffer.append("* ?");
		} else {
			// Every Week Day
			buffer.append("? * 2-6");
		}
		return buffer;
	}

	private static StringBuffer weeklyCronProcess(
			_TriggerEntry triggerEntryData, StringBuffer buffer)
			throws Exception {
		// Day of month must be "?" because the weekday field is the one given.
		buffer.append("? * ");
		String weeks = "";
		String scheduleWeeks = triggerEntryData.getOnWeeks();
		try {
			if (scheduleWeeks != null) {
				scheduleWeeks = scheduleWeeks.trim();
				if (!scheduleWeeks.equals("")) {
					String[] weekParts = scheduleWeeks.split(",");
					if (weekParts.length > 0) {
						int week = 0;
						for (int i = 0; i < weekParts.length; i++) {
							// Input days 1 to 6 become Quartz 2 to 7 and 7 becomes 1 (Sunday), so
							// "1,7" yields "2,1" and the cron "00 5 9 ? * 2,1".
							week = Integer.parseInt(weekParts[i].trim());
							// Map 7 to cron day 1, shift the others by one
							if(week==7)
								week = 1;
							else
								week++;
							weeks += week + ",";
						}
						if (weeks.endsWith(",")) {
							weeks = weeks.substring(0, weeks.length() - 1);
						}
					}
				}
			}
		} catch (Exception ex) {
			// A non-numeric part ends parsing; the error is only logged and the days collected so
			// far are appended.
			log.error(ex);
		}
		buffer.append(weeks);
		return buffer;
	}

	private static StringBuffer monthlyCronProcess(
			_TriggerEntry triggerEntryData, StringBuffer buffer)
			throws Exception {
		Object dayObj = triggerEntryData.getDay();
		String onMonthes = triggerEntryData.getOnMonthes();
		StringBuffer sb = new StringBuffer();
		// A null or "*" month list expands to all twelve months.
		if (onMonthes == null || onMonthes.trim().equals("*")) {
			onMonthes = "1,2,3,4,5,6,7,8,9,10,11,12";
		}
		sb.append(onMonthes);
		if (dayObj != null) {
			// Last day if the dayObj > 31
			if (((Integer) dayObj).intValue() <= 0) {
				buffer.append("1 " + sb.toString() + " " + "?");
			} else {
				// Days 1 to 31 are used as given, e.g. day 15 with months "3,6" gives "15 3,6 ?";
				// larger values select the last day with L.
				if (((Integer) dayObj).intValue() <= 31)
					buffer.append(((Integer) dayObj).intValue() + " "
							+ sb.toString() + " " + "?");
				else
					buffer.append("L " + sb.toString() + " " + "?");
			}

		}
		// With no day set, nothing is appended, so the expression ends after the hour field.
		return buffer;
	}

	public void setScheduleFlag(boolean f) {
		// Defaults to true.
		this.isSchedule = f;
	}
	
	public boolean getScheduleFlag(){
		return this.isSchedule;
	}
	
	public void setWorkProcessID(Long workProcessID){
		this.workProcessID = workProcessID;
	}
	
	public Long getWorkProcessID(){
		return this.workProcessID;
	}
}
