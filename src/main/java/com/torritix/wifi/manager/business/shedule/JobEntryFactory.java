/*
 * Singleton that loads a job row by id through JobService and wraps it in the EliteJobEntry
 * subclass matching its business type. loadJob reports both a failed lookup and a missing row as
 * "Cannot find the job in database". rtrvJobEntry throws when the type is null or matches none of
 * the supported business types.
 */
package com.torritix.wifi.manager.business.shedule;

import com.torritix.wifi.manager.business.shedule.bkrs.backup.BkrsJobEntry;
import com.torritix.wifi.manager.business.shedule.config.ConfigBackupJobEntry;
import com.torritix.wifi.manager.business.shedule.config.ConfigRestoreJobEntry;
import com.torritix.wifi.manager.business.shedule.config.ImageUpgradeJobEntry;
import com.torritix.wifi.manager.business.shedule.discover.DiscoverJobEntry;
import com.torritix.wifi.manager.business.shedule.inventory.InventoryJobEntry;
import com.torritix.wifi.manager.business.shedule.report.ReportJobEntry;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

import org.apache.log4j.Logger;

/**
 * Jobs Entry Factory 
 */
public class JobEntryFactory {

	private static Logger log = Logger.getLogger(JobEntryFactory.class.getName());
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final JobEntryFactory instance = new JobEntryFactory();

	private JobEntryFactory() {
	}

	public static JobEntryFactory getInstance() {
		return instance;
	}

	/**
	 * Retrieve the Job Entry
	 * 
	 * @param jobId
	 * @return EliteJobEntry
	 * @throws Exception
	 */
	public EliteJobEntry rtrvJobEntry(String jobId) throws Exception {
		EliteJobEntry jobEntry = null;
		// A non-numeric id throws NumberFormatException before any lookup.
		JobTable job = loadJob(new Long(jobId));
		Integer jobType = job.getBusinessType();
		if (jobType == null)
			throw new Exception("Unsupported Job type:" + jobType);

		// Each supported business type maps to one subclass built from the same row; an unmatched
		// type leaves jobEntry null and fails below.
		if (jobType.intValue() == JobConstants.JOB_BUSINESS_CONFIG_BACKUP) {
			jobEntry = new ConfigBackupJobEntry(job);
		} else if (jobType.intValue() == JobConstants.JOB_BUSINESS_CONFIG_RESTORE) {
			jobEntry = new ConfigRestoreJobEntry(job);
		} else if (jobType.intValue() == JobConstants.JOB_BUSINESS_IMAGE_UPGRADE) {
			jobEntry = new ImageUpgradeJobEntry(job);
		} else if (jobType.intValue() == JobConstants.JOB_SCHEDULE_REPORT) {
			jobEntry = new ReportJobEntry(job);
		} else if (jobType.intValue() == JobConstants.JOB_SCHEDULE_INVENTORY) {
			jobEntry = new InventoryJobEntry(job);
		} else if (jobType.intValue() == JobConstants.JOB_BUSINESS_DISCOVER) {
			jobEntry = new DiscoverJobEntry(job);
		} else if(jobType.intValue() == JobConstants.JOB_BUSINESS_NMS300_BACKUP){
		        jobEntry = new BkrsJobEntry(job);
		}
		if (jobEntry == null) {
			throw new Exception("Failed to load the job entry.");
		}
		return jobEntry;
	}

	/**
	 * Retrieve the the Job
	 * 
	 * @param jobID
	 * @return the job
	 * @throws Exception
	 */
	public JobTable loadJob(Long jobID) throws Exception {
		JobService jobService = (JobService) SpringUtils
				.getBean("jobService");
		JobTable job = null;
		try {
			// The lookup's own exception is logged and then reported as not found.
			job = jobService.getJob(jobID);
		} catch (Exception ex) {
			log.error(ex);
		}
		if (job == null) {
			throw new Exception("Cannot find the job in database");
		}
		
		return job;
	}
}
