/*
 * Queues alerts for raise and clear notification and delivers them one at a time from a background
 * thread started with the singleton. Callers append to two linked lists, each locked on itself. On
 * each pass the worker reads both sizes, takes at most one raised alert and one cleared alert, and
 * hands each to NotificationService with false for a raise and true for a clear. When both lists
 * are empty it sleeps one second before polling again.
 */
package com.torritix.wifi.manager.business.fault;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.alert.NotificationService;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 所有通知告警执行需要放入队列处理，由单独的线程逐条执行
 * 
 */
public class SendEmailProcess {
	private static SendEmailProcess emailProcess = null;
	private static final Logger log = Logger
			.getLogger(SendEmailProcess.class);

	public static SendEmailProcess getInstance() {
		if (emailProcess == null) {
			emailProcess = new SendEmailProcess();
		}
		return emailProcess;
	}

	/**
	 * Holds pending raise notifications; every access locks on the list itself.
	 */
	private LinkedList<CurrentAlert> alertList = null;
	/**
	 * Holds pending clear notifications, also guarded by their own list lock.
	 */
	private LinkedList<CurrentAlert> alertListClear = null;

	private static NotificationService notificationService = null;

	private static NotificationService getNotificationService() {
		if (notificationService == null) {
			notificationService = (NotificationService) SpringUtils
					.getBean("notificationService");
		}
		return notificationService;
	}

	Thread myProcess;

	/**
	 * Creating the instance also starts the worker thread, which runs an unbounded loop.
	 */
	private SendEmailProcess() {
		alertList = new LinkedList<CurrentAlert>();
		alertListClear = new LinkedList<CurrentAlert>();
		myProcess = new Thread(new ExecuteSendEmail());
		myProcess.start();
	}

	/**
	 * Appends the given alerts to the tail in their list order, so an empty list adds nothing.
	 */
	public synchronized void addCurrentAlert(List<CurrentAlert> alerts) {
		synchronized (alertList) {
			alertList.addAll(alerts);
		}
	}

	public synchronized void addCurrentAlert(CurrentAlert alert) {
		synchronized (alertList) {
			alertList.add(alert);
		}
	}

	public synchronized void addClearCurrentAlert(List<CurrentAlert> alerts) {
		synchronized (alertListClear) {
			alertListClear.addAll(alerts);
		}
	}

	public synchronized void addClearCurrentAlert(CurrentAlert alert) {
		synchronized (alertListClear) {
			alertListClear.add(alert);
		}
	}

	/**
	 * Reads the size under the list lock and returns 0 if anything is thrown.
	 */
	private int getClearSize() {
		try {
			synchronized (alertListClear) {
				return alertListClear.size();
			}
		} catch (Throwable e) {
		}
		return 0;
	}

	private int getCurrentSize() {
		try {
			synchronized (alertList) {
				return alertList.size();
			}
		} catch (Throwable e) {
		}
		return 0;
	}

	class ExecuteSendEmail implements Runnable {
		@Override
		public void run() {
			while (true) {
				int clearSize = getClearSize();
				int currentSize = getCurrentSize();
				if (clearSize > 0 || currentSize > 0) {
					log.error("clear and alert size:" + clearSize + " and "
							+ currentSize);
					// Within one pass the raised alert is sent before the cleared one. Any
					// throwable from the notification service is swallowed so the loop keeps
					// going.
					if (currentSize > 0) {
						CurrentAlert executeNotify = null;
						synchronized (alertList) {
							try {
								executeNotify = alertList.removeFirst();
							} catch (Throwable e) {
							}
						}
						// If the list emptied since its size was read, removeFirst throws,
						// executeNotify stays null, and the send is skipped.
						if (executeNotify != null) {
							try {
								getNotificationService().exccuteNotification(
										executeNotify, false);
							} catch (Throwable e) {

							}
						}
					}
					if (clearSize > 0) {
						CurrentAlert executeClear = null;
						synchronized (alertListClear) {
							try {
								executeClear = alertListClear.removeFirst();
							} catch (Throwable e) {
							}
						}
						if (executeClear != null) {
							try {
								getNotificationService().exccuteNotification(
										executeClear, true);
							} catch (Throwable e) {
							}
						}
					}
				} else {
					try {
						Thread.sleep(1000);
					} catch (Throwable e) {
					}
				}
			}
		}
	}

}
