/*
 * Spring data-access component for history alerts that hands persistence to the injected
 * BaseCrudDao and logs and rethrows each RuntimeException. Id lookups and property lookups build
 * HQL with bound values. getPageHistoryAlerts turns the eq_severity filter key shared with
 * CurrentAlertDAO into its own severity condition, then removes that key from the current Limit
 * before the paged query runs.
 */
package com.torritix.wifi.manager.persistent.dao.alert;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.alert.HistoryAlert;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HistoryAlertDAO {

	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(HistoryAlertDAO.class);
	// property constants
	public static final String NODE_ID = "nodeId";
	public static final String NODE_TYPE = "nodeType";
	public static final String ALERT_TYPE_1 = "alertType_1";
	public static final String CLEAR_BY = "clearBy";

	public void save(HistoryAlert historyAlert) {
		log.debug("saving HistoryAlert instance");
		try {

			baseCurdDao.save(historyAlert);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void saveAll(Collection<HistoryAlert> historyAlerts) {
		log.debug("saving HistoryAlert instance:" + historyAlerts.size());
		try {

			baseCurdDao.saveOrUpdateAll(historyAlerts);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(HistoryAlert historyAlert) {
		log.debug("deleting HistoryAlert instance");
		try {

			baseCurdDao.delete(historyAlert);

			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<HistoryAlert> historyAlerts) {
		log.debug("batch deleting HistoryAlert instance:" + historyAlerts.size());
		try {

			baseCurdDao.deleteAll(historyAlerts);

			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Bulk HQL delete of every history alert; returns the number of rows removed.
	 */
	public int clearAll() {
		String sql = "delete from HistoryAlert e ";
		return baseCurdDao.updateByHql(sql);
	}

	public HistoryAlert findById(java.lang.Long id) {
		log.debug("findById HistoryAlert");
		try {
			HistoryAlert instance = (HistoryAlert) baseCurdDao.get(HistoryAlert.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}

	}

	/**
	 * Splits the comma-separated ids and adds one "?," per non-blank piece, then drops the
	 * trailing comma; for example "2,9" gives "in(?,?)" with [2, 9]. A blank input returns an
	 * empty list, and a piece that is not a plain number makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public List<HistoryAlert> getHistoryAlertByIds(String alertIds) {
		log.debug("get Alert By Ids:" + alertIds);

		if (StringUtils.isBlank(alertIds)) {
			return new ArrayList<HistoryAlert>(0);
		}

		StringBuffer sql = new StringBuffer("from HistoryAlert e where 1=1 and e.alertId in(");
		List<Long> paras = new ArrayList<Long>();

		for (String alertId : alertIds.split(",")) {
			if (StringUtils.isBlank(alertId)) {
				continue;
			}
			sql.append("?,");
			paras.add(Long.valueOf(alertId));
		}
		String toString = sql.substring(0, sql.length() - 1);
		return baseCurdDao.getListWidthoutWebLimit(toString + ")", paras.toArray());
	}

	public List<HistoryAlert> findByProperty(String propertyName, final Object value) {
		log.debug("finding HistoryAlert instance with property: " + propertyName + ", value: " + value);
		try {
			// The property name goes into the HQL path unchanged and must be a mapped HistoryAlert
			// property; only the value is bound.
			String queryString = "from HistoryAlert as model where model." + propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<HistoryAlert> findAll() {
		log.debug("finding all HistoryAlert instances");
		try {
			String queryString = "from HistoryAlert";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(HistoryAlert historyAlert) {
		log.debug("attaching dirty HistoryAlert instance");
		try {

			baseCurdDao.update(historyAlert);

		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageHistoryAlerts() {

		String sql = "from HistoryAlert where 1=1 ";

		// Reads the shared severity filter key that CurrentAlertDAO declares.
		Object obj = ContextContainer.getCurrentLimit().getFilter().get(CurrentAlertDAO.specialFilter);
		List<Object> listSerity = new ArrayList<Object>();
		if (obj != null) {
			String severity = obj.toString();
			// A two-character value keeps only its second character and matches that severity or
			// lower; for example "13" becomes "3" with "severity <= 3". Any other length matches
			// exactly, so "2" gives "severity = 2".
			if (severity.length() == 2) {
				severity = severity.substring(1);
				sql += (" and severity <= ? ");
			} else {
				sql += (" and severity = ? ");
			}

			// The severity is bound as a String, whichever comparison was chosen.
			listSerity.add(severity);
		}

		// remove filter eq_severity
		ContextContainer.getCurrentLimit().getFilter().remove(CurrentAlertDAO.specialFilter);

		// Runs after the key is removed, so the query holds the only severity condition added
		// here.
		return baseCurdDao.getPageListBySql(sql, listSerity.toArray());
	}

}
