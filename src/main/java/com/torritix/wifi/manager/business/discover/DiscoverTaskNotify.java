/*
 * Counts finished tasks and, once the count reaches the constructor's total, wakes all threads
 * waiting on the given lock object.
 */
package com.torritix.wifi.manager.business.discover;

public class DiscoverTaskNotify {

	Object lockObj = null;
	int totalNumbers = 0;
	int finishedNumbers = 0;

	public DiscoverTaskNotify(Object obj, int tasks) {
		this.lockObj = obj;
		this.totalNumbers = tasks;
	}

	public synchronized void finishATask() {
		finishedNumbers++;
		if (finishedNumbers >= totalNumbers) {
			if (lockObj != null) {
				synchronized (lockObj) {
					lockObj.notifyAll();
				}
			}
		}
	}
}
