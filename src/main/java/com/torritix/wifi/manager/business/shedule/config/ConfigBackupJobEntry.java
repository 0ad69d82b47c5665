/*
 * Job entry for configuration backup: it carries an optional BackupProfile that ConfigBackupJob
 * uses before looking a profile up by job id, and it names ConfigBackupJob as the class to run.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

public class ConfigBackupJobEntry extends EliteJobEntry {

	BackupProfile profile = null;
	/**
	 * This constructor leaves profile null, so the job must resolve the profile from the job id.
	 */
	public ConfigBackupJobEntry(JobTable job) throws Exception {
		super(job);
	}

	@SuppressWarnings("unchecked")
	public Class getJobClass() {
		return ConfigBackupJob.class;
	}
	
	/**
	 * The schedule flag is true only when a jobID is given; otherwise the entry is a one-off run
	 * tied to workProcessID.
	 */
	public ConfigBackupJobEntry ( BackupProfile backupProfile,Long workProcessID, Long jobID, String user ) throws Exception {
		super( JobConstants.JOB_BUSINESS_CONFIG_BACKUP, "",user);
		
		this.profile = backupProfile;
		
		super.setScheduleFlag(false);
		
		super.setWorkProcessID(workProcessID);
		
		if(jobID!=null){
			super.setScheduleFlag(true);
			super.setJobId(jobID);
		}
	}

	public BackupProfile getProfile() {
		return profile;
	}
	public void setProfile(BackupProfile profile) {
		this.profile = profile;
	}
	
}
