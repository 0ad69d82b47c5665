/*
 * Manages one Quartz scheduler, built from quartz.properties, that runs one endlessly repeating
 * NEPingJob per network node. Jobs are named "Job:<nodeId>" and triggers "Trigger:<nodeId>", both
 * in the PM_SCHEDULER group, so every method finds a node's schedule from its id alone. Adding a
 * task schedules the job and starts the scheduler if it is not yet running. Removing a task
 * interrupts a running execution, then pauses, unschedules and deletes. Rescheduling replaces the
 * existing trigger with one using the new interval.
 */
package com.torritix.wifi.manager.business.neconnection;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public class NEPingSchedulerManager {
	private static NEPingSchedulerManager instance  = null;
	private final static Logger log 				= Logger.getLogger(NEPingSchedulerManager.class);

	/**
	 * Stays null if creating the scheduler fails, because init only logs the error.
	 */
	static Scheduler scheduler = null;

	public NEPingSchedulerManager() {
		init();
	}

	/**
	 * The instance, and with it the scheduler, is created on the first call.
	 */
	public static NEPingSchedulerManager getInstance() {
		if (instance == null) {
			instance = new NEPingSchedulerManager();
		}
		return instance;
	}

	private void init() {
		try {
			SchedulerFactory schedulerFactory = new StdSchedulerFactory(
					"quartz.properties");
			scheduler = schedulerFactory.getScheduler();

		} catch (Exception e) {
			log.error(e);
		}
	}


	public void addNEPingTask(NodeInfo node, int interval, Date startTime) {
		if(startTime == null){
			// A null start time means the pings start now; no start delay is passed.
			scheduleJob(node, interval, new Date(), 0);
		}else{
			scheduleJob(node, interval, startTime, 0);
		}
	}

	public void removeNEPingTask(Long nodeID, int interval) {
		unScheduleJob(nodeID, interval);
	}

	/**
	 * Schedule the ping job for a network element with specific start time.
	 * 
	 * @param node
	 * @param interval seconds between pings
	 * @param startTime
	 * @param delaySeconds
	 */
	public void scheduleJob(NodeInfo node, int interval, Date startTime, int delaySeconds) {
		// Scheduling a second job for the same node id fails with a SchedulerException, which the
		// catch below logs.
		JobDetail jobDetail = new JobDetail("Job:" + node.getNodeId(),
											"PM_SCHEDULER", 
											NEPingJob.class);
		
		jobDetail.getJobDataMap().put(NEPingJob.NODE_INFO, node);
		jobDetail.getJobDataMap().put(NEPingJob.PING_INTERVAL, interval);

		SimpleTrigger trigger = new SimpleTrigger("Trigger:" + node.getNodeId(),
												  "PM_SCHEDULER");
		trigger.setStartTime(startTime);
		// The interval is in seconds, so 120 becomes 120000 ms. A repeat count of -1 repeats
		// without end.
		trigger.setRepeatInterval(interval * 1000);
		trigger.setRepeatCount(-1);
		
		try {
			scheduler.scheduleJob(jobDetail, trigger);
			// The first successful schedule starts the scheduler after delaySeconds; later
			// schedules find it already started.
			if (!scheduler.isStarted()) {
				scheduler.startDelayed(delaySeconds);
			}
		} catch (SchedulerException ex) {
			log.error("Schedule PM Collection Job error for monitor:" + node.getNodeId(),ex);
		}
	}

	/**
	 * Interrupt the current ping job.
	 * 
	 * @param nodeID
	 */
	public void interruptJob(Long nodeID) {
		try {
			scheduler.interrupt("Job:" + nodeID, "PM_SCHEDULER");
		} catch (Exception e) {
			log.error("interruptJob()error for monitor " + nodeID,e);
		}
	}

	/**
	 * Remove the ping job.
	 * 
	 * @param nodeID
	 */
	public void removeJob(Long nodeID) {
		try {
			// All three steps use the names derived from the node id. The first exception skips
			// the remaining steps and is only logged.
			scheduler.pauseTrigger("Trigger:" + nodeID, "PM_SCHEDULER");
			scheduler.unscheduleJob("Trigger:" + nodeID, "PM_SCHEDULER");
			scheduler.deleteJob("Job:" + nodeID, "PM_SCHEDULER");
		} catch (Exception ex) {
			log.error(ex);
		}
	}

	/**
	 * Unschedule the ping job.
	 * 
	 * @param nodeID
	 * @param interval
	 */
	public void unScheduleJob(Long nodeID, int interval) {
		// A running execution is interrupted before its trigger and job are removed.
		interruptJob(nodeID);
		removeJob(nodeID);
	}

	/**
	 * Reschedule the ping job with a new interval.
	 * 
	 * @param node
	 * @param interval
	 */
	public void reSheduleJob(NodeInfo node, int interval) {
		try {
			// Only an existing trigger is changed, so an unknown node id does nothing. The new
			// interval is converted from seconds to milliseconds, as in scheduleJob.
			SimpleTrigger trigger = (SimpleTrigger) scheduler.getTrigger("Trigger:" + node.getNodeId(),"PM_SCHEDULER");
			if (trigger != null) {
				interruptJob(node.getNodeId());
				trigger.setJobName("Job:" + node.getNodeId());
				trigger.setJobGroup("PM_SCHEDULER");
				trigger.setRepeatInterval(interval * 1000);
				scheduler.rescheduleJob("Trigger:" + node.getNodeId(),"PM_SCHEDULER", trigger);
			}
		} catch (SchedulerException e) {
		}
	}

	/**
	 * Modify the ping job interval.
	 * 
	 * @param node
	 * @param interval
	 */

	public void modifyJobInterval(NodeInfo node, int interval) {
		reSheduleJob(node, interval);
	}

}
