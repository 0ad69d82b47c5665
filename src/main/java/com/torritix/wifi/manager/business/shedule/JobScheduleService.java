package com.torritix.wifi.manager.business.shedule;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Puts the jobs of the job table on the program's Quartz scheduler (quartz.properties; jobs are
 * kept in memory, JobManager schedules them again at start). A stored job runs under its id in the
 * group of its business type, which ParallelJob and GlobalJobListener read back. A one-off run of
 * an entry (a backup, discovery or system backup started from the web, or immediatelyExecuteJob)
 * runs under the same id in the group "<business type>_<work process id>", so it never replaces the
 * job's own schedule. GlobalJobListener records every run.
 */
public class JobScheduleService {

	private static final Logger log = Logger.getLogger(JobScheduleService.class);

	/**
	 * Also used by JobManager to move a recurring job's end date to its start time of day.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

	private static Scheduler scheduler = null;

	/**
	 * Synchronized so only one scheduler is ever built. The listener is added before start so the
	 * first runs are recorded too.
	 */
	private static synchronized Scheduler getScheduler() throws SchedulerException {
		if (scheduler == null) {
			Scheduler s = new StdSchedulerFactory("quartz.properties").getScheduler();
			s.addGlobalJobListener(new GlobalJobListener());
			s.start();
			// Assigned only once start succeeds; if start throws, the next call tries again.
			scheduler = s;
			log.info("Job scheduler started.");
		}
		return scheduler;
	}

	private static JobService getJobService() {
		// Looked up on every call, not cached.
		return (JobService) SpringUtils.getBean("jobService");
	}

	public void addAndScheduleJob(Long jobId) throws Exception {
		addAndScheduleJob(jobId, true);
	}

	/**
	 * Schedules a stored job as its row says (now, once at its start, or by its recurrence), in
	 * place of any earlier schedule of it. With updateJob the row first gets status Init and its
	 * first run time as nextExecDate.
	 */
	public void addAndScheduleJob(Long jobId, boolean updateJob) throws Exception {
		EliteJobEntry entry = JobEntryFactory.getInstance().rtrvJobEntry(jobId.toString());
		String name = entry.getJobId().toString();
		String group = entry.getGroup();
		Trigger trigger = getTrigger(entry, name, group);
		// Checked before the row or the old schedule is touched, so a job with no run left keeps
		// both as they were.
		Date next = trigger.computeFirstFireTime(null);
		if (next == null) {
			throw new Exception("The job " + name + " has no run left in its schedule.");
		}
		if (updateJob) {
			// Written before scheduling; if scheduling below fails, the row keeps Init and this
			// time.
			getJobService().updateJob(jobId, new String[] { "status", "nextExecDate" },
					new Object[] { JobConstants.JOB_STATUS_Init, next });
		}
		// Quartz refuses to schedule a name and group that already exist, so the old job and its
		// triggers go first.
		getScheduler().deleteJob(name, group);
		getScheduler().scheduleJob(getJobDetail(entry, name, group), trigger);
		log.debug("Scheduled job " + name + " of type " + group + ", first run " + next);
	}

	/**
	 * Runs a prepared entry once, now. The entry already carries its work process.
	 */
	public void addAndScheduleJob(EliteJobEntry entry) throws Exception {
		String name = entry.getJobId().toString();
		// The work process id must be set before this call, or the group ends in "_null". Each run
		// gets its own group, so two one-off runs of the same job don't clash.
		String group = entry.getGroup() + "_" + entry.getWorkProcessID();
		// A SimpleTrigger with only a start time fires once. Nothing is deleted first, so reusing
		// a name and group here fails.
		getScheduler().scheduleJob(getJobDetail(entry, name, group), new SimpleTrigger(name, group, new Date()));
	}

	public void executeJob(EliteJobEntry entry) throws Exception {
		addAndScheduleJob(entry);
	}

	/**
	 * Runs a stored job once, now, whatever its schedule, and returns the work process the web
	 * follows its progress by.
	 */
	public Long immediatelyExecuteJob(Long jobId) throws Exception {
		EliteJobEntry entry = JobEntryFactory.getInstance().rtrvJobEntry(jobId.toString());
		// The work process is opened before scheduling so the web has an id to follow at once.
		WorkProcess workProcess = getJobService().startJob(jobId, entry.getJobType(), null, null,
				entry.getJobOwner(), new Date(), null);
		entry.setWorkProcessID(workProcess.getWorkId());
		try {
			addAndScheduleJob(entry);
		} catch (Exception ex) {
			// Closes the work process as Failure so it is not left open, then passes the error on.
			getJobService().stopJob(workProcess.getWorkId(), JobConstants.JOB_STATUS_Failure, ex.getMessage());
			throw ex;
		}
		return workProcess.getWorkId();
	}

	public void deleteJob(Long jobId) throws Exception {
		Integer businessType = JobEntryFactory.getInstance().loadJob(jobId).getBusinessType();
		getScheduler().deleteJob(jobId.toString(), String.valueOf(businessType));
	}

	public void deleteJob(EliteJobEntry entry) throws Exception {
		getScheduler().deleteJob(entry.getJobId().toString(), entry.getGroup());
	}

	/**
	 * Next run of the stored job, or null when it has none left. A one-off run's group counts as
	 * the job's own group, so after it the job keeps its schedule.
	 */
	public Date getNextFireTime(String jobId, String group) throws Exception {
		// "3_17" looks up group "3"; a group with no underscore is used as it is.
		int i = group.indexOf('_');
		Trigger trigger = getScheduler().getTrigger(jobId, i < 0 ? group : group.substring(0, i));
		// Null when Quartz holds no trigger under that name, for example once a one-time job has
		// fired.
		return trigger == null ? null : trigger.getNextFireTime();
	}

	private static JobDetail getJobDetail(EliteJobEntry entry, String name, String group) {
		EliteJobDetail jobDetail = new EliteJobDetail();
		jobDetail.setName(name);
		jobDetail.setGroup(group);
		jobDetail.setJobClass(entry.getJobClass());
		jobDetail.setJobEntry(entry);
		jobDetail.setScheduleFlag(entry.getScheduleFlag());
		return jobDetail;
	}

	private static Trigger getTrigger(EliteJobEntry entry, String name, String group) throws Exception {
		// Only the first trigger entry is used; an empty list throws here.
		_TriggerEntry triggerEntry = entry.getTriggerEntries().get(0);
		Date now = new Date();
		switch (JobScheduleTypeEnum.converToEnum(entry.getJobData().getJobScheduleType())) {
		case Once_Sheduled:
			return new SimpleTrigger(name, group, triggerEntry.getStartDate());
		case Recurrence:
			// a start in the past counts from now, so runs missed while the server was down are
			// not made up
			Date start = triggerEntry.getStartDate();
			// A start equal to the current time is kept; only a strictly earlier one is moved.
			if (start == null || start.before(now)) {
				start = now;
			}
			return new CronTrigger(name, group, name, group, start, triggerEntry.getEndDate(),
					EliteJobEntry.getCronExpression(triggerEntry));
		default:
			// Every other schedule type, immediate execution included, runs once at the current
			// time.
			return new SimpleTrigger(name, group, now);
		}
	}
}
