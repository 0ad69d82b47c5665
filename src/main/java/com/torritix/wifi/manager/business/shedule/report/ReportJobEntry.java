/*
 * Maps a job table row to ReportJob, the class the scheduler gets from getJobClass.
 */
package com.torritix.wifi.manager.business.shedule.report;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

public class ReportJobEntry extends EliteJobEntry{

    public ReportJobEntry(JobTable job) throws Exception {
        super(job);
    }

    
    @Override
    public Class getJobClass() {
        return ReportJob.class;
    } 
}
