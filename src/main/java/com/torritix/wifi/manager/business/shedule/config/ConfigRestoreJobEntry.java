/*
 * Job entry built from a stored job row that names ConfigRestoreJob as its job class.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

public class ConfigRestoreJobEntry extends EliteJobEntry {

	public ConfigRestoreJobEntry(JobTable job) throws Exception {
		super(job);
	}
	
	public Class getJobClass() {
		return ConfigRestoreJob.class;
	}

}
