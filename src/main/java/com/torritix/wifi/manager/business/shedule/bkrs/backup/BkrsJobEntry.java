/*
 * Job entry for an NMS300 backup that runs BkrsJob with an empty job name. Passing a job ID marks
 * the entry scheduled and attaches that ID, while a null ID leaves the schedule flag false.
 */
package com.torritix.wifi.manager.business.shedule.bkrs.backup;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

public class BkrsJobEntry extends EliteJobEntry {

	public BkrsJobEntry(JobTable job) throws Exception {
		super(job);
	}
	
	public BkrsJobEntry(Long workProcessID, Long jobID, String user) throws Exception {
		super(Integer.valueOf(JobConstants.JOB_BUSINESS_NMS300_BACKUP), "", user);
		super.setScheduleFlag(false);
		super.setWorkProcessID(workProcessID);
		if(jobID!=null){
			super.setScheduleFlag(true);
			super.setJobId(jobID);
		}
	}

	@Override
	public Class getJobClass() {
		return BkrsJob.class;
	}

}
