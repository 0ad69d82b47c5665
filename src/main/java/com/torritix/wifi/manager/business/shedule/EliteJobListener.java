package com.torritix.wifi.manager.business.shedule;

import org.quartz.JobListener;

/**
 * Job Listener Interface.
 */
public interface EliteJobListener extends JobListener {
    /**
     * Hook function to record the job history
     * @throws Exception
     */
    public void recordJobHistory() throws Exception;
}
