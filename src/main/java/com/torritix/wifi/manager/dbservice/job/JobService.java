/*
 * Keeps scheduled job rows (JobTable) and their run records (WorkProcess) in step with the
 * in-memory scheduler reached through JobScheduleService and JobEntryFactory. Changes to a job
 * follow a fixed order: refuse running jobs, drop the scheduler entry, change and save the row,
 * then schedule it again if it is enabled. startJob opens a run by marking the job InProgress and
 * saving a WorkProcess at 1 percent; setWorkProcessPercent updates progress; stopJob closes the
 * run and copies its status back to the job. Scheduler failures are mostly logged and swallowed,
 * so the database change still commits when scheduling fails.
 */
package com.torritix.wifi.manager.dbservice.job;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.business.shedule.JobEntryFactory;
import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.config.BackupDao;
import com.torritix.wifi.manager.persistent.dao.discover.DiscoverProfileDao;
import com.torritix.wifi.manager.persistent.dao.job.JobTableDAO;
import com.torritix.wifi.manager.persistent.dao.job.WorkProcessDao;
import com.torritix.wifi.manager.persistent.dao.report.ReportDAO;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.config.BackupTarget;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.JobTarget;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED joins the caller's transaction or opens one, and rollbackFor names Exception so checked
 * exceptions roll back too, not only runtime ones.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class JobService {

	@Autowired
	private JobTableDAO jobTableDao;

	@Autowired
	private ReportDAO reportDao;
	@Autowired
	private WorkProcessDao processDao;
	@Autowired
	private PropertyCache propertyCache;

	@Autowired
	private DiscoverProfileDao discoverProfileDao;
	@Autowired
	private BackupDao backupDao;

	public List<JobTable> getJobTableByTemplateIds(final String ids,
												   final int businessType
	) {
		return jobTableDao.getJobTableByTemplateIds(ids,businessType);
	}

	private final Logger log = Logger.getLogger(JobService.class);

	// Deletes two job sets that the DAO selects against saveDate: first the one-time jobs, then
	// the recurrent ones. Each deletion records an audit entry, and a failure is caught so the
	// remaining rows are still processed.
	public void deleteJobInfo(final Date saveDate) {

		List<JobTable> listJobTable = jobTableDao
				.getDeleteJobOneTable(saveDate);
		for (JobTable jobTable : listJobTable) {

			AuditLogMo auditLog = new AuditLogMo(
					"8", "{admin.deleteJob}:"
					+jobTable.getJobName(),
					null);
			// The audit entry is added before the delete, so an attempt is recorded whether or not
			// it succeeds.
			ContextContainer.addAuditLog(auditLog);

			try {
				jobTableDao.delete(jobTable);
			} catch (Throwable e) {
				log.error("delete job error!");
				log.error(e);

				// Only this failure branch changes the entry's status and description; on success
				// they stay as the constructor set them.
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(e.getMessage());

			}
		}
		// The second pass handles recurrent jobs in the same way as the first.
		listJobTable = jobTableDao.getDeleteJobRecurrentTable(saveDate);
		for (JobTable jobTable : listJobTable) {
			AuditLogMo auditLog = new AuditLogMo(
					"8", "{admin.deleteJob}:"
					+jobTable.getJobName(),
					null);
			ContextContainer.addAuditLog(auditLog);

			try {
				jobTableDao.delete(jobTable);
			} catch (Throwable e) {
				log.error("delete job error!");
				log.error(e);

				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(e.getMessage());
			}
		}
	}

	public Result getPageJobs() {
		return jobTableDao.getPageJobs();
	}

	@SuppressWarnings("unused")
	public Map<String, Object> getJobInterval() throws Exception {

		Map<String, Object> intervals = new HashMap<String, Object>();
		// Gathers four cached properties under fixed keys; the "days" entry comes from a different
		// key family than the other three.
		intervals.put("intervalMode",
				propertyCache.getProperty("job.interval.intervalMode"));
		intervals.put("weeks", propertyCache.getProperty("job.interval.weeks"));
		intervals.put("months",
				propertyCache.getProperty("job.interval.months"));
		intervals.put("days", propertyCache.getProperty("job.moth.days"));
		return intervals;
	}

	@SuppressWarnings("unchecked")
	public void addJobTable(JobTable jobTable) {
		jobTableDao.save(jobTable);
	}

	// Takes a comma-separated id list and skips empty pieces, so "3,,5," removes 3 and 5. A
	// non-numeric piece makes Long.valueOf throw, which rolls back the removals already made in
	// this transaction.
	public void deleteJobIds(String jobIds) {
		for (String jobId : jobIds.split(",")) {

			if (StringUtils.isEmpty(jobId)) {
				continue;
			}

			removeJob(Long.valueOf(jobId));
		}
	}

	// Uses the same list format as deleteJobIds; any WiFiRuntimeException from enableJobs for one
	// id aborts the whole call.
	public void enableJobIds(String jobIds) {
		for (String jobId : jobIds.split(",")) {
			if (!StringUtils.isEmpty(jobId)) {
				enableJobs(jobTableDao.findById(Long.valueOf(jobId)));
			}
		}
	}

	public void disableJobIds(String jobIds) {
		for (String jobId : jobIds.split(",")) {
			if (!StringUtils.isEmpty(jobId)) {
				disableJobs(jobTableDao.findById(Long.valueOf(jobId)));
			}
		}
	}

	// Requires a disabled job in Init status and throws otherwise. It saves the enabled flag first
	// and schedules afterwards, so a scheduling error leaves the job enabled in the database with
	// the error only logged.
	public void enableJobs(JobTable jobtable) {
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		if (jobtable.getEnable()) {

			throw new WiFiRuntimeException(ErrorCode.JOB_Enable_isEnable);
		}
		int status = jobtable.getStatus();
		if (JobConstants.JOB_STATUS_Init != status) {

			throw new WiFiRuntimeException(ErrorCode.JOB_Enable_StatusError);
		}

		jobtable.setEnable(true);
		jobtable.setUpdateBy(userInfo.getUserName());
		jobtable.setUpdateTime(new Date());
		jobTableDao.attachDirty(jobtable);
		try {
			new JobScheduleService().addAndScheduleJob(jobtable.getJobId(), true);
		} catch (Exception e) {
			log.error(e);

			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		}

	}

	// Checks run in this order: a recurrent job whose end date has passed is rejected as expired
	// before the enabled and Init-status checks.
	public void disableJobs(JobTable jobtable) {
		Date currentDate = new Date();
		Date endDate = jobtable.getEndDate();
		if (endDate != null && jobtable.getExecutionType().intValue()==JobConstants.executionType_Recurrent && endDate.before(currentDate)) {

			throw new WiFiRuntimeException(ErrorCode.JOB_Enable_isExpire);

		}

		if (!jobtable.getEnable()) {

			throw new WiFiRuntimeException(ErrorCode.JOB_Disable_isDisable);
		}
		int status = jobtable.getStatus();
		if (JobConstants.JOB_STATUS_Init != status) {


			throw new WiFiRuntimeException(ErrorCode.JOB_Disable_StatusError);
		}

		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		jobtable.setEnable(false);
		jobtable.setUpdateBy(userInfo.getUserName());
		jobtable.setUpdateTime(new Date());
		jobTableDao.attachDirty(jobtable);

		try {
			// The scheduler entry is removed only after the row is saved; a failure here is logged
			// and the disable still commits.
			new JobScheduleService().deleteJob(jobtable.getJobId());
		} catch (Exception e) {
			log.error(e);

			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		}
	}

	public JobTable getJobTableById(Long jobID) {
		return jobTableDao.findById(jobID);
	}

	public JobTable getJobTableForNMS300BKRS() {
		return jobTableDao.getJobTableForNMS300BKRS();
	}

    // Returns the first row whose businessType is the inventory constant, or null when none
    // exists; any further matches are ignored.
    public JobTable getInventoryJob() {
		List<JobTable> jobTable = jobTableDao
				.findByProperty("businessType",
						JobConstants.JOB_SCHEDULE_INVENTORY);
		if (jobTable.size() > 0) {
			return jobTable.get(0);
		}
		return null;
	}


	// Reschedules the single inventory job and does nothing if there is none. Unlike the other
	// rescheduling paths, addAndScheduleJob at the end is not wrapped, so its exception propagates
	// and rolls back the row change.
	public void updateInventoryJob(int recurrentType,
			Integer scheduleDay, Integer scheduleHour, String pollingTime) throws Exception {
		JobTable jobTable = getInventoryJob();
		if (jobTable != null) {
			// is running
			if (JobConstants.JOB_STATUS_InProgress == jobTable.getStatus()) {

				throw new WiFiRuntimeException(ErrorCode.JOB_Delete_isRunning);

			}

			// delete job
			try {
				// Removal errors are logged and swallowed, so a job without a scheduler entry can
				// still be updated.
				EliteJobEntry jobEntry = JobEntryFactory.getInstance()
						.rtrvJobEntry(jobTable.getJobId().toString());
				new JobScheduleService().deleteJob(jobEntry);
			} catch (Throwable ex) {
				log.error(ex);

				if (PropertiesUtils.getSystemDebug()) {
					ex.printStackTrace();
				}
			}

			jobTable.setRecurrentType(recurrentType);
			jobTable.setScheduleHour(scheduleHour);
			jobTable.setScheduleDay(scheduleDay);
			Date currentDate = new Date();
			// Despite its name, this holds today's full date, which is joined with pollingTime to
			// form the start timestamp.
			String years = DateUtils.getStringTimeByPattern(currentDate,
					DateUtils.DATE_TYPE_YYYY_MM_DD);
			// Hourly jobs ignore pollingTime and start at the top of the current hour: at 14:37
			// the start becomes today's date with 14:00:00.
			if (recurrentType == JobConstants.recurrentType_Hourly) {
				pollingTime = DateUtils.getStringTimeByPattern(currentDate,
						DateUtils.DATE_TYPE_HOUR)
				+ ":00:00";
			}

			jobTable.setStartDateTime(DateUtils.getTimeByPattern(years + " "
					+ pollingTime, DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS));

			jobTableDao.attachDirty(jobTable);

			new JobScheduleService().addAndScheduleJob(jobTable.getJobId(), true);
		}
	}

	public JobTable getJob(Long jobID) {
		return jobTableDao.findById(jobID);
	}

	// Checks only enabled recurrent jobs whose end type is not endType_0; every other job returns
	// at once. The start must be present, lie in the future and not fall after the end date, and
	// the first run it implies must fall between now and the end date.
	public void validJob(JobTable jobTable) {
		if (!jobTable.getEnable()) {
			return;
		}
		if(JobConstants.executionType_Recurrent==jobTable.getExecutionType()){
			if(JobConstants.endType_0.equals(jobTable.getEndType())){
				return;
			}
			Date endDate = jobTable.getEndDate();
			Date startDateTime = jobTable.getStartDateTime();
			if(startDateTime==null){
				throw new WiFiRuntimeException(
						ErrorCode.ERROR_JOB_SAVE_StartTimeIsNull);
			}
			if(!startDateTime.after(new Date())){
				throw new WiFiRuntimeException(
						ErrorCode.ERROR_JOB_SAVE_scheduleDateSmallCurrentTime);
			}
			if(startDateTime.after(endDate)){
				throw new WiFiRuntimeException(
						ErrorCode.ERROR_JOB_SAVE_EndDateBigStart);
			}
			Date nextExecuteTime = null;
			// Works out the first real run time from startDateTime according to the recurrence
			// type.
			switch (jobTable.getRecurrentType()) {
				case JobConstants.recurrentType_Hourly:
				case JobConstants.recurrentType_Daily:
					nextExecuteTime = startDateTime;
					break;
				// scheduleWeek is a comma list compared as strings against getWeek's value. If the
				// start's weekday is listed, the start is used; otherwise the next six days are
				// tried in order.
				case JobConstants.recurrentType_Weekly:
					//get day of the week
					Integer week = DateUtils.getWeek(startDateTime);
					List<String> weeks = Arrays.asList(jobTable.getScheduleWeek().split(","));
					if(weeks.contains(week.toString())){
						nextExecuteTime = startDateTime;
					}else{
						// This fallback, based on the current time rather than the start, stays
						// when none of the six days matches; the before-now check below is then
						// meant to reject it.
						nextExecuteTime = DateUtils.getNextDay(new Date(),-1);
						for(int i=1;i<7;i++){
							week = DateUtils.getWeek(DateUtils.getNextDay(startDateTime, i));
							if(weeks.contains(week.toString())){
								nextExecuteTime = DateUtils.getNextDay(startDateTime,i);
								break;
							}
						}
					}

					break;
				// Compares the start's day of month with monthDay. For example, a start on the
				// 20th with monthDay 5 moves to the next month and then back 15 days, giving the
				// 5th. A start on the 3rd with monthDay 10 moves forward 7 days within the same
				// month.
				case JobConstants.recurrentType_Monthly:
					Integer monthDay = jobTable.getMonthDay();
					Integer day = Integer.valueOf(DateUtils.getStringTimeByPattern(startDateTime, DateUtils.DATE_TYPE_DD));
					if(day>monthDay){
						Date nextMonth = DateUtils.getNextMonth(startDateTime,1);
						nextExecuteTime = DateUtils.getNextDay(nextMonth, monthDay-day);
					}else if(day<monthDay){
						nextExecuteTime = DateUtils.getNextDay(startDateTime, monthDay-day);
					}else{
						nextExecuteTime = startDateTime;
					}
					break;
			}
			if(log.isDebugEnabled()){
				log.debug("valide job, next execute time:"+DateUtils.getStringTimeByPattern(nextExecuteTime, DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
			}
			// A first run already in the past or beyond the end date means the schedule would
			// never fire, so the save is refused.
			if(nextExecuteTime.before(new Date())||nextExecuteTime.after(endDate)){
				throw new WiFiRuntimeException(
						ErrorCode.ERROR_JOB_SAVE_NoExecute);
			}
		}

	}


	// Validates first, then inserts or merges. A job with no id, or an id that is not found,
	// counts as new. A new job that is not enabled is silently not saved.
	public void updateJob(JobTable jobTable) {
		validJob(jobTable);
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		// The audit fields are set only when a session user exists.
		if(userInfo!=null){
			jobTable.setUpdateBy(userInfo.getUserName());
			jobTable.setUpdateTime(new Date());
		}
		JobTable oldJob = null;
		if (jobTable.getJobId() != null) {
			oldJob = jobTableDao.findById(jobTable.getJobId());
		}
		if (oldJob == null) {
			if (!jobTable.getEnable()) {
				return;
			}
			// add
			jobTable.setCreateBy(userInfo.getUserName());
			jobTable.setCreateTime(new Date());
			jobTableDao.save(jobTable);

			// Uses the id that the save leaves on jobTable to link the discover profile back to
			// this job.
			if(JobConstants.JOB_BUSINESS_DISCOVER == jobTable.getBusinessType()){
				DiscoverProfile discoverProfile = discoverProfileDao.findById(jobTable.getTemplateId());
				discoverProfile.setJobId(jobTable.getJobId());
				discoverProfileDao.attachDirty(discoverProfile);
			}

			try {
				new JobScheduleService().addAndScheduleJob(jobTable.getJobId(), true);
			} catch (Exception e) {
				log.error(e);
			}

		} else {

			// Running jobs cannot be edited, and the same error code as for deletion is reused.
			int status = oldJob.getStatus();
			// is running
			if (JobConstants.JOB_STATUS_InProgress == status) {

				throw new WiFiRuntimeException(ErrorCode.JOB_Delete_isRunning);

			}

			// Only a previously enabled job has a scheduler entry to drop before the update.
			if (oldJob.getEnable()) {
				// delete job
				try {
					EliteJobEntry jobEntry = JobEntryFactory.getInstance()
							.rtrvJobEntry(oldJob.getJobId().toString());
					new JobScheduleService().deleteJob(jobEntry);
				} catch (Throwable ex) {
					log.error(ex);

					if (PropertiesUtils.getSystemDebug()) {
						ex.printStackTrace();
					}
				}
			}
			// update
			jobTable.setUpdateTime(new Date());
			jobTable.setCreateBy(oldJob.getCreateBy());
			jobTable.setCreateTime(oldJob.getCreateTime());
			jobTable.setLastExecStatus(oldJob.getLastExecStatus());
			jobTable.setLastExecDate(oldJob.getLastExecDate());
			jobTable.setStatus(oldJob.getStatus());

			try {
				// Spring copies every readable property from jobTable onto the loaded oldJob, so
				// oldJob is the instance that gets saved. Any copy failure becomes
				// ERROR_REFLECT_103 and rolls back.
				BeanUtils.copyProperties(jobTable, oldJob);
			} catch (Throwable ex) {
				if (PropertiesUtils.getSystemDebug()) {
					ex.printStackTrace();
				}

				throw new WiFiRuntimeException(ErrorCode.ERROR_REFLECT_103);
			}

			// Non-recurrent jobs have their recurrence type cleared, and disabled jobs have their
			// next execution date cleared.
			if (JobConstants.executionType_Recurrent != oldJob.getExecutionType()) {
				oldJob.setRecurrentType(null);
			}

			if (!oldJob.getEnable()) {
				oldJob.setNextExecDate(null);
			}
			jobTableDao.attachDirty(oldJob);

			try {
				// Only enabled jobs are put back in the scheduler; errors here are logged and the
				// update still commits.
				if (oldJob.getEnable()) {
					new JobScheduleService().addAndScheduleJob(oldJob.getJobId(), true);
				}

			} catch (Exception e) {
				log.error(e);

				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
			}
		}
	}

	// Refuses running jobs and the inventory job. It then drops the scheduler entry, ignoring
	// errors, before deleting the row.
	public void removeJob(Long jobId) {
		JobTable jobTable = jobTableDao.findById(jobId);
		int status = jobTable.getStatus();
		// is running
		if (JobConstants.JOB_STATUS_InProgress == status) {

			throw new WiFiRuntimeException(ErrorCode.JOB_Delete_isRunning);
		}

		// The inventory job is refused before its scheduler entry is removed, so it stays
		// scheduled.
		if (JobConstants.JOB_SCHEDULE_INVENTORY == jobTable.getBusinessType()) {

			throw new WiFiRuntimeException(ErrorCode.JOB_Delete_Inventory);

		}

		// delete job
		try {
			EliteJobEntry jobEntry = JobEntryFactory.getInstance()
					.rtrvJobEntry(jobId.toString());
			new JobScheduleService().deleteJob(jobEntry);
		} catch (Throwable ex) {
			log.error(ex);

			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
		}

		jobTableDao.delete(jobTable);

	}

	/**
	 * 读出所有Job信息
	 */
	public List<JobTable> getAllJob() {
		return jobTableDao.findAll();
	}

	// Builds an HQL update from property names, with values bound by position. For names
	// {"status","lastExecDate"} and id 5 it gives "update JobTable  set status= ? ,lastExecDate= ?
	// where id=5". The substring strips the trailing comma, and value must match propertyNames in
	// order and count.
	public void updateJob(Long jobID, String[] propertyNames, Object[] value) {

		String updateSql = "update JobTable  set ";
		// update
		if (propertyNames != null && propertyNames.length > 0) {
			for (int i = 0; i < propertyNames.length; i++) {
				updateSql += propertyNames[i] + "= ? ,";
			}
			updateSql = updateSql.substring(0, updateSql.length() - 1);
		}
		updateSql += " where id=" + jobID;
		jobTableDao.updateByHql(updateSql, value);
	}

	public List<NodeInfo> getTargetNodes(Long jobId) {
		return jobTableDao.getJobtargetNodes(jobId);
	}

	/**
	 * 立即执行
	 *
	 * @param businessType
	 * @param profilieId
	 * @param startTime
	 * @return
	 */
	public JobTable getImmediatelyJob(Integer businessType, Long profilieId,
			Date startTime, String name, String user) {


		List<JobTable> jobTables = jobTableDao.getJobTableByTemplateId(profilieId,businessType);
		
		JobTable myProfileJob=null;
		if(jobTables.size()>0){
		    myProfileJob = jobTables.get(0);
			myProfileJob.setLastExecDate(startTime);
			jobTableDao.attachDirty(myProfileJob);
		}
		
		if (myProfileJob == null) {
			myProfileJob = new JobTable();
			myProfileJob.setBusinessType(businessType);
			myProfileJob.setTemplateId(profilieId);
			myProfileJob.setExecutionType(JobConstants.executionType_Immediately);
			myProfileJob.setStartDateTime(startTime);
			myProfileJob.setLastExecDate(startTime);

			myProfileJob.setCreateBy(user);
			// A discover run without a profile is named "Quick Discover". A session user, when
			// present, overrides the user argument as creator.
			myProfileJob.setProcessCount(JobConstants.JOB_STATUS_InProgress);
			UserInfo userInfo = ContextContainer.getSessionUserInfo();
			if (userInfo != null) {
				myProfileJob.setCreateBy(userInfo.getUserName());
			}
			if (JobConstants.JOB_BUSINESS_DISCOVER == businessType && profilieId == null) {
				myProfileJob.setJobName("Quick Discover");
			} else {
				myProfileJob.setJobName(name);
			}

			jobTableDao.save(myProfileJob);

			// Only a discover job with a real profile id gets its profile linked back to the new
			// job.
			if(JobConstants.JOB_BUSINESS_DISCOVER == businessType && profilieId != null){
				DiscoverProfile discoverProfile = discoverProfileDao.findById(profilieId);
				discoverProfile.setJobId(myProfileJob.getJobId());
				discoverProfileDao.attachDirty(discoverProfile);
			}
		}
		return myProfileJob;
	}

	/**
	 * 启动Job
	 *
	 * @param jobId
	 * @return
	 */
	public synchronized WorkProcess startJob(Long jobId, Integer businessType,
			Long profileId
			,String profileName,String user, Date startTime,Set set) {
		log.debug("start job:" + jobId+", profileId:"+profileId);

		WorkProcess workProcess = new WorkProcess();
		//如果是定时立即执行
		if (jobId != null) {
			JobTable jobTable = jobTableDao.findById(jobId);
			jobTable.setStatus(JobConstants.JOB_STATUS_InProgress);
			jobTable.setLastExecDate(startTime);
			jobTableDao.attachDirty(jobTable);
			// A non-blank user argument names the creator; otherwise the job's own creator is
			// used.
			if(user!=null&&user.trim().length()>0){
				workProcess.setCreateBy(user);	
			}else{
				workProcess.setCreateBy(jobTable.getCreateBy());
			}
			
			workProcess.setName(jobTable.getJobName());
			workProcess.setBusinessId(jobTable.getTemplateId());
			// Only NMS300 backups get a params name, built from two properties and ending in the
			// current time in milliseconds.
			if(JobConstants.JOB_BUSINESS_NMS300_BACKUP == businessType)
				//nms300_{业务版本}_{镜像版本}
			workProcess.setParams("NMS300_Backup"+"_"+ PropertiesUtils.getPropertyValue("db.version")
					+"_"+PropertiesUtils.getPropertyValue("system.js.version.compressed")+"."+Calendar.getInstance().getTimeInMillis()); //nms300 备份文件 params名称
		}

		//如果是在目标界面点击立即执行,
		if (jobId == null) {
			workProcess.setCreateBy(user);
			workProcess.setBusinessId(profileId);
			workProcess.setName(profileName);
			
			if(JobConstants.JOB_BUSINESS_NMS300_BACKUP == businessType)
				//nms300_{业务版本}_{镜像版本}
			workProcess.setParams("NMS300_Backup"+"_"+PropertiesUtils.getPropertyValue("db.version")
					+"_"+PropertiesUtils.getPropertyValue("system.js.version.compressed")+"."+Calendar.getInstance().getTimeInMillis()); //nms300 备份文件 params名称
			// 创建Job

			JobTable jobTable = getImmediatelyJob(businessType, profileId,
					startTime,profileName,user);
			jobId = jobTable.getJobId();
			jobTable.setStatus(JobConstants.JOB_STATUS_InProgress);
			jobTable.setLastExecDate(startTime);

			// Each BackupTarget is copied into a new JobTarget that points back to this job, and
			// the resulting set replaces the job's targets.
			if( JobConstants.JOB_BUSINESS_CONFIG_BACKUP == businessType){
				Set<JobTarget> jobTargets = new HashSet<JobTarget>();
				JobTarget jobTarget = null;

					for (Object obj:set) {
                     BackupTarget target = (BackupTarget) obj;
					jobTarget = new JobTarget();
					jobTarget.setConditionId(target.getConditionId());
					jobTarget.setConditionType(target.getConditionType());
					jobTarget.setDescription(target.getDescription());
					jobTarget.setJobTable(jobTable);
					jobTargets.add(jobTarget);
				}
				jobTable.setJobTargets(jobTargets);
			}


			jobTableDao.attachDirty(jobTable);
		}

		// The session user, when present, takes precedence over both creator choices made above.
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		if (userInfo != null) {
			workProcess.setCreateBy(userInfo.getUserName());
			workProcess.setCreateId(userInfo.getUserId());
		}
		workProcess.setBusinessType(businessType);
		workProcess.setJobId(jobId);
		workProcess.setStartTime(new Date());
		workProcess.setWorkStatus(JobConstants.JOB_STATUS_InProgress);
		// A run starts at 1 percent and InProgress; the returned process's id is what
		// setWorkProcessPercent and stopJob expect.
		workProcess.setPercent(1);

		processDao.addWorkProcess(workProcess);
		return workProcess;
	}

	/**
	 * 停止Job
	 *
	 * @param workProcessID
	 */
	public void stopJob(Long workProcessID, Integer status,String faildCause) {
		WorkProcess workProcess = processDao.getWorkProcessById(workProcessID);
		workProcess.setWorkStatus(status);
		workProcess.setEndTime(new Date());
		workProcess.setPercent(100);
		workProcess.setDescription(faildCause);

		if (StringUtils.isEmpty(faildCause) && workProcess.getBusinessType()== JobConstants.JOB_BUSINESS_NMS300_BACKUP &&
				workProcess.getWorkStatus()==JobConstants.JOB_STATUS_Failure){
			List<WorkDetail> details = processDao.getWorkDetailsByWork(workProcessID);
			if (details != null && details.size() > 0) {
				WorkDetail detail = details.get(0);
				if (detail.getStatus()==JobConstants.DETAIL_Failure) {
					workProcess.setDescription(detail.getDescription());
				}
			}
		}
		processDao.updateWorkProcess(workProcess);

		// Every job gets the run's status as lastExecStatus, but only immediate jobs have their
		// own status changed here.
		Long jobId = workProcess.getJobId();
		if (jobId != null) {
			JobTable jobTable = jobTableDao.findById(jobId);
			jobTable.setLastExecStatus(status);
			if (jobTable.getExecutionType() == JobConstants.executionType_Immediately) {
				jobTable.setStatus(status);
			}
			jobTableDao.attachDirty(jobTable);
		}
	}

	// Builds the same kind of positional HQL as updateJob for one property, giving "update
	// WorkProcess  set percent= ?  where id=<id>".
	public void setWorkProcessPercent(Long workProcessID, Integer percent) {
		String[] propertyNames = { "percent" };
		Object[] value = { percent };
		String updateSql = "update WorkProcess  set ";
		// update
		if (propertyNames != null && propertyNames.length > 0) {
			for (int i = 0; i < propertyNames.length; i++) {
				updateSql += propertyNames[i] + "= ? ,";
			}
			updateSql = updateSql.substring(0, updateSql.length() - 1);
		}
		updateSql += " where id=" + workProcessID;
		processDao.updateByHql(updateSql, value);
	}

	// Bulk-moves every InProgress job and every InProgress work process to Cancel, with jobs
	// updated first.
	public void cancelInprogessJob() {

		jobTableDao.updateJobStatusFromTo(
				JobConstants.JOB_STATUS_InProgress,
				JobConstants.JOB_STATUS_Cancel);
		processDao
				.updateWorkStatusFromTo(
						JobConstants.JOB_STATUS_InProgress,
						JobConstants.JOB_STATUS_Cancel);
	}

	// Acts only when the latest NMS300 backup job is still InProgress. It then deletes that job's
	// latest work process before deleting the job row.
	public void clearCancelJobForBackup(){

			//get the latest job
			JobTable job = jobTableDao.getJobTableForNMS300BKRSLatest();
			if(job!=null&&job.getStatus()==JobConstants.JOB_STATUS_InProgress){
				WorkProcess process = processDao.getLastestWorkProcessByJob(job.getJobId());
				if(process!=null){
					processDao.deleteWorkProcessByIds(process.getWorkId().toString());
				}
				jobTableDao.delete(job);
			}
		}



}
