/*
 * Runs one device discovery for the task owner and turns the discovery callbacks into task
 * progress. execute() starts discovery with this object as listener and the private lock, starts a
 * DiscoverProcessService, then blocks on the lock until it is notified. While it waits, succeedDis
 * and increaseInnerProcess are called and move realPercent forward under the instance monitor,
 * pushing each new value through taskChangeInnerStatus. After the wait, or on failure, the finally
 * block stops the process service, ends discovery for the owner and refreshes the dynamic groups.
 */
package com.torritix.wifi.manager.business.shedule.discover;

import com.torritix.wifi.manager.business.discover.DiscoverDevice;
import com.torritix.wifi.manager.business.discover.DiscoverListener;
import com.torritix.wifi.manager.business.discover.DiscoverManager;
import com.torritix.wifi.manager.business.discover.DiscoverStatusMO;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskStateEnum;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class DiscoverTask extends EliteTask implements DiscoverListener {

	private static final Logger log = Logger.getLogger(DiscoverTask.class);

	/**
	 * Also handed to DiscoverDevice.discoverDevices; execute() waits on it, so the task only
	 * finishes when code holding this reference calls notify on it.
	 */
	private Object lock = new Object();
	/**
	 * Device count returned by discoverDevices; it is the denominator for progress in succeedDis.
	 */
	int taskNumbers = 0;
	int opUnit = 0;

	int finishedNumbers = 0;
	/**
	 * Starts at 2 and only moves upward, capped at 100.
	 */
	int realPercent = 2;

	DiscoverProfile profile = null;
	DiscoverProcessService processService = null;

	public DiscoverTask(TaskContext context, DiscoverProfile profile) {
		super(context);
		this.profile = profile;
	}

	@Override
	protected void execute() {
		this.context.setTaskState(TaskStateEnum.running);
		long startTime = Calendar.getInstance().getTimeInMillis();
		context.setStartTime(startTime);
		TaskExecutionResult result = new TaskExecutionResult();
		try {
			this.taskNumbers = DiscoverDevice.discoverDevices(this.profile, new UserInfo((String) this.context.get(TaskContext.TASK_OWNER), ""), this, lock);

			// Integer division happens before the multiply: 30 devices give 100/30=3, times 4 is
			// 12; 200 devices give 0, clamped to 1. A count of 0 throws ArithmeticException here,
			// which the outer catch records as a failed result.
			opUnit =100/ this.taskNumbers*4;
			if (opUnit < 1)
				opUnit = 1;

			processService = new DiscoverProcessService(this.taskNumbers, this);
			processService.start();

			// Any exception from wait, such as an interrupt, is swallowed, so the task still ends
			// as succeeded.
			synchronized (lock) {
				try {
					lock.wait();
				} catch (Exception e) {

				}
			}

			this.context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.succeed);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
		} catch (Exception e) {

			this.context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			String cause = e.getMessage();

			result.setFailedCause(cause);
			result.setException(e);

			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);

		} finally {
			// Set only after discoverDevices returns, so it is null here if discovery or the
			// opUnit division threw.
			if (processService != null) {
				processService.stopProcess();
			}
			DiscoverManager.getInstance().endDiscover(new UserInfo((String) context.get(TaskContext.TASK_OWNER), ""));
			try {
				GroupNodeService groupNodeService = (GroupNodeService) SpringUtils.getBean("groupNodeService");
				groupNodeService.updateDymaticGroupByNodeUpdate();
			} catch (Exception ex) {

			}
		}

	}

	@Override
	public void beginDis(String nodeIP, UserInfo user) {

	}

	@Override
	public synchronized void completeTask(UserInfo user) {

	}

	@Override
	public void failedDis(String nodeIP, String failedReason, UserInfo user) {

	}

	@Override
	public synchronized void succeedDis(DiscoverStatusMO discoverStatusMO, UserInfo user) {

		// Each success overwrites the TASK_NODE_ID entry with the latest status object.
		this.context.put(TaskContext.TASK_NODE_ID, discoverStatusMO);

		finishedNumbers++;

		// Guards the division below; with no known count the percent is left as is.
		if (this.taskNumbers > 0) {
			if (finishedNumbers >= this.taskNumbers) {
				finishedNumbers = this.taskNumbers;
				// Stops the process service once every expected device has reported; the counter
				// is pinned so extra callbacks can't push it past the total.
				this.processService.stopProcess();
			}
			// Progress never goes backwards: with 3 of 10 done the computed 30 replaces a
			// realPercent of 20, but not one already raised to 40 by increaseInnerProcess.
			if (finishedNumbers * 100 / this.taskNumbers >= this.realPercent) {
				realPercent = finishedNumbers * 100 / this.taskNumbers;
			}
		}
		if (realPercent > 100) {
			realPercent = 100;
		}

		this.context.put(TaskContext.TASK_PERCENT, realPercent);
		try {
			this.taskChangeInnerStatus(this.context);
		} catch (Exception e) {
			log.error(e);
		}
	}

	@Override
	public synchronized void increaseInnerProcess(UserInfo user, int process) {
	    // Inner progress stops increasing once it reaches 90
		if (this.realPercent >= 90)
			return;

		// The 90 check runs before adding, so one step can pass it, e.g. 88 + 5 = 93; only the cap
		// below bounds it.
		this.realPercent = this.realPercent + process;

		// Unlike succeedDis, a fresh context carrying only the percent is reported, not the task's
		// own context.
		TaskContext progressContext = new TaskContext();

		if (this.realPercent > 100) {
			this.realPercent = 100;
		}
		progressContext.put(TaskContext.TASK_PERCENT, this.realPercent);

		try {
			this.taskChangeInnerStatus(progressContext);
		} catch (Exception e) {
			log.error(e);
		}
	}
}
