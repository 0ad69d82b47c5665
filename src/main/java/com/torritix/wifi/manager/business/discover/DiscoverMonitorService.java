/*
 * Tracks progress of one discovery run as a single counter, processNumber, measured against
 * taskNumbers. Each beginDis adds 1, and each completeTask adds 9 and counts a finished task, so
 * one fully handled device contributes 10. The ProcessService thread, once started, also adds a
 * size-based step every second. All counter changes go through synchronized methods that the
 * listener callbacks and the thread share.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.mo.wifi.DeviceMo;

import org.apache.log4j.Logger;

public class DiscoverMonitorService implements DiscoverListener {
	private static Logger log = Logger.getLogger(DiscoverMonitorService.class);
	int taskNumbers = 0;
	int finishedNumbers = 0;
	int processNumber = 0;

	boolean valid = true;
	UserInfo user = null;

	public DiscoverMonitorService(int tasks, UserInfo user) {
		this.taskNumbers = tasks;
		this.user = user;
	}

	public class ProcessService extends Thread {
		public void run() {
			// The step per tick shrinks relative to run size: 100 tasks give 20, 300 give 15, 800
			// give 20, 1500 give 18 and 4000 give 25, while fewer than 5 tasks give 0.
			int number = taskNumbers * 2 / 10;
			if (taskNumbers <= 200) {
				number = taskNumbers * 2 / 10;
			} else if (taskNumbers > 200 && taskNumbers <= 500) {
				number = taskNumbers / 20;
			} else if (taskNumbers > 500 && taskNumbers <= 1000) {
				number = taskNumbers / 40;
			} else if (taskNumbers > 1000 && taskNumbers <= 2000) {
				number = taskNumbers / 80;
			} else if (taskNumbers > 2000) {
				number = taskNumbers / 160;
			}

			while (valid) {
				try {
					Thread.sleep(1000);
					processIncrease(number);
				} catch (Exception ex) {

				}
			}
		}
	}

	public void reportInvalidIPRange(String ipRange) {

	}

	public void increaseInnerProcess(UserInfo user, int percent) {
	}

	@Override
	public void beginDis(String strIP, UserInfo user) {
		if (this.user == null) {
			this.user = user;
		}
		String msg = "Begin to discover device " + strIP;
		if (user != null) {
			msg += ". User is " + user.getUserName();
		}
		log.info(msg);

		increaseNumbers(user, false);
	}

	@Override
	public void succeedDis(DiscoverStatusMO dis, UserInfo user) {
	}

	@Override
	public void failedDis(String strIP, String strExceptionReason, UserInfo user) {
		String msg = "Failed to discover device " + strIP + " .Reason:" + strExceptionReason;
		if (user != null) {
			msg += ". User is " + user.getUserName();
		}
		log.info(msg);

		DeviceMo mo = new DeviceMo();
		mo.setDiscoverStatus(false);
		mo.setIpAddress(strIP);
		mo.setFailedDiscoverReason(strExceptionReason);
	}

	public void completeTask(UserInfo user) {
		increaseNumbers(user, true);
	}

	public synchronized void increaseNumbers(UserInfo user, boolean finished) {
		if (finished) {
			finishedNumbers++;
			processNumber += 9;
		} else {
			processNumber += 1;
		}
	}

	public synchronized void processIncrease(int number) {
		// (processNumber+step)*10/taskNumbers is a percentage, because a finished run reaches 10
		// per task. A tick is skipped once this would reach 95; for example, 100 tasks with
		// processNumber 930 and step 20 gives 95. When a user is known, the tick adds a further 1
		// through increaseNumbers.
		if ((this.processNumber + number) * 10 / this.taskNumbers < 95) {
			this.processNumber += number;

			if (user != null) {
				increaseNumbers(user, false);
			}
		}
	}
}
