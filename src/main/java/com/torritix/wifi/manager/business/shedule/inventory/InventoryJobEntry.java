/*
 * Maps a job table row to InventoryJob, the class the scheduler gets from getJobClass.
 */
package com.torritix.wifi.manager.business.shedule.inventory;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

public class InventoryJobEntry extends EliteJobEntry {

	public InventoryJobEntry(JobTable job) throws Exception {
		super(job);

	}

	@Override
	public Class getJobClass() {

		return InventoryJob.class;
	}

}
