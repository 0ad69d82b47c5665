/*
 * Job entry built from a stored job row that names ImageUpgradeJob as its job class.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

public class ImageUpgradeJobEntry extends EliteJobEntry {

	public ImageUpgradeJobEntry(JobTable job) throws Exception {
		super(job);
	}
	
	@Override
	public Class getJobClass() {
		return ImageUpgradeJob.class;
	}

}
