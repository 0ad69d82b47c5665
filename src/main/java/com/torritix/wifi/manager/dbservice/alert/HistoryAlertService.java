/*
 * Serves the history alert pages: every method hands straight to HistoryAlertDAO and runs inside
 * one Spring transaction.
 */
package com.torritix.wifi.manager.dbservice.alert;

import com.torritix.wifi.manager.persistent.dao.alert.HistoryAlertDAO;
import com.torritix.wifi.manager.web.page.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED joins a caller's transaction, and rollbackFor also rolls back on checked exceptions,
 * which Spring would otherwise commit.
 */
@Service
@Transactional(propagation=Propagation.REQUIRED,
rollbackFor= {Exception.class,RuntimeException.class})
public class HistoryAlertService {
	@Autowired
	private HistoryAlertDAO historyAlertDao;

	/**
	 * get page historical alert
	 * 
	 * @return
	 */
	public Result getPageHistoryAlerts() {
		return historyAlertDao.getPageHistoryAlerts();
	}

	/**
	 * Delete Selected History Alarm Records
	 * 
	 * @param alertIds
	 */
	public void deleteHistoryAlert(String alertIds) {
		// Loads the entities for the id string first, then deletes them in the same transaction,
		// so a failure in either step undoes both.
		historyAlertDao.deleteAll(historyAlertDao.getHistoryAlertByIds(alertIds));
	}

	/**
	 * delete all historical alarm records
	 * 
	 */
	public void deleteAll() {
		// Applies no id filter or session user here.
		historyAlertDao.clearAll();
	}

}
