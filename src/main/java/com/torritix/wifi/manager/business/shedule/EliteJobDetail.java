/*
 * Quartz JobDetail that also carries the job's EliteJobEntry and a schedule flag;
 * GlobalJobListener reads that flag after a run.
 */
package com.torritix.wifi.manager.business.shedule;

import org.quartz.JobDetail;

public class EliteJobDetail extends JobDetail {

	/**
	 * Defaults to true, which lets the listener write results back.
	 */
	boolean isSchedule = true;
	EliteJobEntry jobEntry = null;

	public void setScheduleFlag(boolean f) {
		this.isSchedule = f;
	}
	
	public boolean getScheduleFlag(){
		return this.isSchedule;
	}
	
	public void setJobEntry(EliteJobEntry jobEntry){
		this.jobEntry = jobEntry;
	}
	
	public EliteJobEntry getJobEntry(){
		return this.jobEntry;
	}
}
