/*
 * Runs as a Quartz job on each firing of a node's ping trigger. It reads the NodeInfo that
 * NEPingSchedulerManager put into the job data map and hands an NEPingThread for it to the
 * PING_POOL thread pool, so the ping itself runs outside the scheduler's thread.
 */
package com.torritix.wifi.manager.business.neconnection;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.pool.ThreadPoolManager;

import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

public class NEPingJob implements InterruptableJob {
	private final static Logger log 		= Logger.getLogger(NEPingJob.class);
	
	/**
	 * These are the keys NEPingSchedulerManager uses for the node and its interval in seconds.
	 * This job reads only NODE_INFO.
	 */
	public static final String NODE_INFO     = "NODE_INFO";
	public static final String PING_INTERVAL = "PING_INTERVAL";

    private boolean _interrupted = false;
    
    private NodeInfo nodeInfo		= null;

    public void execute(JobExecutionContext context)
            throws JobExecutionException {
        String jobName = context.getJobDetail().getFullName();
        log.info("---- " + jobName + " executing at " + new Date());

        if (_interrupted) {
            log.info("--- " + jobName
                    + "  -- Interrupted... bailing out!");
            return;
        }
        
        JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
        
		if (jobDataMap.containsKey(NODE_INFO)) {
			nodeInfo = (NodeInfo) jobDataMap.get(NODE_INFO);
		}
		
		// Without a node in the data map, the firing only logs its start and end.
		if(nodeInfo != null){
			ThreadPoolExecutor threadPool = null;
			threadPool = ThreadPoolManager.getInstance().getPool("PING_POOL");
			// A missing pool skips this firing with a warning. The trigger repeats, so a later
			// firing tries again.
			if(threadPool == null){
				log.warn("ignore NE ping as the ping thread pool is empty:" + nodeInfo.getIpAddress());
			}else{
				// execute returns without waiting for the ping to finish.
				threadPool.execute(new NEPingThread(nodeInfo));
			}

		}
        
        log.info("---- " + jobName + " end at " + new Date());
    }

    /**
     * Sets the interrupted flag, which is checked at the start of
     * <code>execute()</code>.
     *
     * @throws UnableToInterruptJobException
     * if there is an exception while interrupting the job.
     */
    public void interrupt() throws UnableToInterruptJobException {
        log.info("---  -- INTERRUPTING -- on "
                + new Date());
        _interrupted = true;
    }

}
