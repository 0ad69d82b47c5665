/*
 * Holds the codes for job execution, recurrence, business type, status and detail state. It also
 * builds job records from a scheduling request. getJobTable reads the session user and the
 * request's schedule fields into a new JobTable. getJobTargets then turns a comma-separated
 * selection into targets that point back at that table, so the table must exist before its targets
 * are built.
 */
package com.torritix.wifi.manager.constant;

import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.JobTarget;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.tool.hbm2x.StringUtils;

public class JobConstants {
	public static final String JOB_NAME_NMS300BKRS = "Scheduled System Backup";
	public static final String JOB_NAME_NMS300Restore = "System Restore";
	public static final String JOB_NAME_NMS300Backup = "System Backup";
	/**
	 * Execution types: 1 runs at once, 2 runs once at a set time, and 3 repeats on the recurrence
	 * codes below.
	 */
	public static final int executionType_Immediately = 1;
	public static final int executionType_Once_Shecule = 2;
	public static final int executionType_Recurrent = 3;

	public static final int recurrentType_Hourly = 1;
	public static final int recurrentType_Daily = 2;
	public static final int recurrentType_Weekly = 3;
	public static final int recurrentType_Monthly = 4;

	public static final String endType_0 = "0";
	public static final String endType_1 = "1";

	/**
	 * Business types leave out 7 and 8. Like the status and detail codes, they are non-final
	 * statics.
	 */
	public static int JOB_BUSINESS_CONFIG_RESTORE = 1;
	public static int JOB_BUSINESS_CONFIG_BACKUP = 2;
	public static int JOB_BUSINESS_IMAGE_UPGRADE = 3;
	public static int JOB_BUSINESS_DISCOVER = 4;
	public static int JOB_SCHEDULE_REPORT = 5;
	public static int JOB_SCHEDULE_INVENTORY = 6;
	public static int JOB_BUSINESS_NMS300_BACKUP = 9;
	public static int JOB_BUSINESS_NMS300_RESTORE = 10;

	public static int JOB_STATUS_Init = 0;
	public static int JOB_STATUS_Success = 1;
	public static int JOB_STATUS_Failure = 2;
	public static int JOB_STATUS_PartiallySuccess = 3;
	public static int JOB_STATUS_InProgress = 4;
	public static int JOB_STATUS_Expired = 5;
	public static int JOB_STATUS_Cancel = 6;
	public static int JOB_STATUS_Schedule = 7;

	public static int DETAIL_WAITING = 0;
	public static int DETAIL_RUNING = 1;
	public static int DETAIL_FILE_TRANSFERING = 2;
	public static int DETAIL_IMAGE_UPGRADEING = 3;
	public static int DETAIL_Failure = 4;
	public static int DETAIL_SUCCESS = 5;
	public static int DETAIL_Expired = 6;

	public static int WorkProcess_Notify_Init = 0;
	public static int WorkProcess_Notify_Can = 1;
	public static int WorkProcess_Notify_Did = 2;

	public static int JobTarget_Condition_DeviceGroup = 2;
	public static int JobTarget_Condition_DeviceIDs = 1;

	/**
	 * Maps the codes 1 to 6 to display names, which match the business and schedule codes of the
	 * same numbers. The cases are literals, so changing a constant does not change its name here.
	 * The codes 9 and 10, and any other value, give "Unknown".
	 */
	public static String getJobTypeName(int jobType) {
		String name = "Unknown";
		switch (jobType) {
		case 1:
			name = "Config Restore";
			break;
		case 2:
			name = "Config Backup";
			break;
		case 3:
			name = "Image Upgrade";
			break;
		case 4:
			name = "Discover";
			break;
		case 5:
			name = "Report";
			break;
		case 6:
			name = "Inventory Polling";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Returns null when schedule is false. Otherwise the session user is used directly, so a
	 * session user must be present.
	 */
	public static JobTable getJobTable(boolean schedule, int businessType, int executionType,
							   HttpServletRequest request) {
		JobTable jobTable = null;
		UserInfo user = ContextContainer.getSessionUserInfo();
		if (schedule) {
			jobTable = new JobTable();
			jobTable.setBusinessType(businessType);
			jobTable.setCreateBy(user.getUserName());
			jobTable.setCreateTime(new Date());
			jobTable.setExecutionType(executionType);
			if (JobConstants.executionType_Once_Shecule == executionType
					|| JobConstants.executionType_Recurrent == executionType) {

				// The start time is parsed with the user's style, then formatted and parsed again
				// with DATE_TYPE_MMDDYYYYHHMI. The stored value therefore keeps only the fields
				// that pattern holds.
				String dateTimeStyle = user.getDateTimeStyle();
				String startDateTime = request.getParameter("startDateTime");
				Date date = DateUtils.getTimeByPattern(startDateTime, dateTimeStyle);
				String dateString = DateUtils.getStringTimeByPattern(date, DateUtils.DATE_TYPE_MMDDYYYYHHMI);
				jobTable.setStartDateTime(DateUtils.getTimeByPattern(dateString, DateUtils.DATE_TYPE_MMDDYYYYHHMI));
			}
			if (JobConstants.executionType_Recurrent == executionType) {

				// A missing or non-numeric recurrentType throws NumberFormatException here. The
				// hourly, daily and monthly numbers below fail the same way.
				Integer recurrentType = Integer.valueOf(request.getParameter("recurrentType"));
				jobTable.setRecurrentType(recurrentType);

				if (recurrentType == JobConstants.recurrentType_Hourly) {
					jobTable.setScheduleHour(Integer.valueOf(request.getParameter("scheduleHour")));
				} else if (recurrentType == JobConstants.recurrentType_Daily) {
					jobTable.setScheduleDay(Integer.valueOf(request.getParameter("scheduleDay")));

				} else if (recurrentType == JobConstants.recurrentType_Weekly) {
					// An empty week choice falls back to "1".
					if (StringUtils.isEmpty(request.getParameter("scheduleWeek"))) {
						jobTable.setScheduleWeek("1");
					} else {
						jobTable.setScheduleWeek(request.getParameter("scheduleWeek"));
					}
				} else if (recurrentType == JobConstants.recurrentType_Monthly) {
					jobTable.setMonthDay(Integer.valueOf(request.getParameter("monthDay")));
					// Monthly jobs always cover all twelve months, and only the day of the month
					// comes from the request.
					jobTable.setScheduleMonth("1,2,3,4,5,6,7,8,9,10,11,12");

				}
				String endType = request.getParameter("endType");

				// Only "1" sets an end date, parsed with the user's style. Any other value,
				// including a missing one, stores "0" and no end date.
				if (JobConstants.endType_1.equals(endType)) {
					jobTable.setEndDate(DateUtils.getTimeByPattern(request.getParameter("endDate"), user
							.getDateTimeStyle()));
					jobTable.setEndType(JobConstants.endType_1);
				} else {
					jobTable.setEndType(JobConstants.endType_0);
				}

			}
		}

		return jobTable;
	}

	/**
	 * Each comma-separated entry is "group" or "group_device". For example, "5,7_42" gives group
	 * 5, group 7 and device 42. "_42" adds only device 42. Empty entries are skipped, so "" gives
	 * an empty set. addEntitys must not be null, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public static Set<JobTarget> getJobTargets(String addEntitys, JobTable jobTable) {
		Set<JobTarget> jobTargets = new HashSet<JobTarget>();

		String[] entity = addEntitys.split(",");

		for (int i = 0; i < entity.length; i++) {
			if (StringUtils.isNotEmpty(entity[i])) {
				String[] args = entity[i].split("_");
				// split drops trailing empty strings, so "7_" yields just ["7"] and lands here as
				// a group.
				if (args.length == 1) {
					if (StringUtils.isNotEmpty(args[0])) {
						jobTargets.add(new JobTarget(JobConstants.JobTarget_Condition_DeviceGroup, Long
								.parseLong(args[0]), jobTable));
					}
				} else {
					if (StringUtils.isNotEmpty(args[0])) {
						jobTargets.add(new JobTarget(JobConstants.JobTarget_Condition_DeviceGroup, Long
								.parseLong(args[0]), jobTable));
					}
					if (StringUtils.isNotEmpty(args[1])) {
						jobTargets.add(new JobTarget(JobConstants.JobTarget_Condition_DeviceIDs, Long
								.parseLong(args[1]), jobTable));
					}
				}
			}
		}
		return jobTargets;
	}
}
