/*
 * Job entry that tells the scheduler to run DiscoverJob and carries the discovery profile for a
 * manual run. Passing a job ID switches the entry to scheduled mode. DiscoverJob.getTasks then
 * loads the profile from the database by that ID instead of using the one given here.
 */
package com.torritix.wifi.manager.business.shedule.discover;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

public class DiscoverJobEntry extends EliteJobEntry{

	DiscoverProfile profile = null;
	Long workProcessID = null;
	
	/**
	 * Built from a stored job row; the profile stays null on this path.
	 */
	public DiscoverJobEntry(JobTable job) throws Exception {
		super(job);
	}
	
	public DiscoverJobEntry(DiscoverProfile profile, Long workProcessID,Long jobID,String user) throws Exception {
		super(JobConstants.JOB_BUSINESS_DISCOVER,"",user);
		this.profile = profile;
		super.setScheduleFlag(false);
		super.setWorkProcessID(workProcessID);
		// A non-null job ID turns the schedule flag on and records the ID; otherwise the flag
		// stays false.
		if(jobID!=null){
			super.setScheduleFlag(true);
			super.setJobId(jobID);
		}
	}

	@Override
	public Class getJobClass() {
		return DiscoverJob.class;
	}
	
	public DiscoverProfile getProfile(){
		return profile;
	}


}
