/*
 * Persists and queries TrapAlert records through the shared BaseCrudDao: single and batch save or
 * delete, lookup by id, by a comma-separated id list or by one property, a paged listing and a
 * bulk clear. The wrapped methods log a RuntimeException and rethrow it unchanged;
 * getTrapAlertByIds, getPageTrapAlert and clearAll have no such wrapper, so their failures pass up
 * without a log entry.
 */
package com.torritix.wifi.manager.persistent.dao.alert;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.alert.TrapAlert;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TrapAlertDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger	log	= Logger.getLogger( TrapAlertDAO.class);

	/**
	 * Property names for findByProperty, where the name goes into the HQL text and only the value
	 * is bound.
	 */
	public static final String SOURCE_ID = "sourceId";
	public static final String TRAP_VERSION = "trapVersion";
	public static final String TRAP_TYPE = "trapType";
	public static final String TRAP_DETAIL = "trapDetail";
	public static final String TENANT_ID = "tenantId";

	public void save(TrapAlert trapAlert) {
		log.debug("saving TrapAlert instance");
		try {
			baseCurdDao.save(trapAlert);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	  public void saveAll(Collection<TrapAlert> trapAlerts) {
	    	// size() is called before the try, so a null collection throws NullPointerException
	    	// outside the error handling.
	    	log.debug("saving TrapAlert instance:"+trapAlerts.size());
		    try {
				baseCurdDao.saveOrUpdateAll(trapAlerts);
		    } catch (RuntimeException re) {
			    log.error("save failed", re);
				throw re;
			}
	    }
	
	public void delete(TrapAlert trapAlert) {
		log.debug("deleting TrapAlert instance");
		try {
			baseCurdDao.delete(trapAlert);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<TrapAlert> trapAlerts) {
    	log.debug("batch deleting TrapAlert instance:"+trapAlerts.size());
	    try {
			baseCurdDao.deleteAll(trapAlerts);
			log.debug("delete successful");
	    } catch (RuntimeException re) {
		    log.error("delete failed", re);
			throw re;
		}
    }

	public TrapAlert findById(Long id) {
			log.debug("findById TrapAlert");
			try {
				// Returns what baseCurdDao.get gives for the id, cast to TrapAlert.
				TrapAlert instance=(TrapAlert)baseCurdDao.get(TrapAlert.class, id);
				return instance;
			} catch (RuntimeException re) {
				log.error("get failed", re);
				throw re;
			}
	}

	public List<TrapAlert> getTrapAlertByIds(String trapIds) {
		log.debug("get Alert By Ids:"+trapIds);
		// Null or blank input returns an empty list without a query.
		if(StringUtils.isBlank(trapIds)){
			return new ArrayList<TrapAlert>(0);
		}
		StringBuffer sql=new StringBuffer("from TrapAlert e where 1=1 and e.trapId in(");
		List<Long> paras=new ArrayList<Long>();
		// Example: "5,,6" skips the empty token, giving "in(?,?" with params [5, 6]; tokens are
		// not trimmed, so " 6" makes Long.valueOf throw NumberFormatException.
		for(String alertId:trapIds.split(",")){
			if(!StringUtils.isBlank(alertId)){
				sql.append("?,");
				paras.add(Long.valueOf(alertId));
			}
		}
		// Drops the trailing comma before ")" is added.
		String toString = sql.substring(0, sql.length()-1);
		return baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
	}
	
	public List<TrapAlert> findByProperty(String propertyName, Object value) {
		log.debug("finding TrapAlert instance with property: " + propertyName + ", value: "+ value);
		try {
			// The property name must be a mapped TrapAlert property, since it is concatenated into
			// the query.
			String queryString = "from TrapAlert as model where model." +  propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	
	public List<TrapAlert> findAll() {
		log.debug("finding all TrapAlert instances");
		try {
			String queryString = "from TrapAlert";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	public void attachDirty(TrapAlert trapAlert) {
		log.debug("attaching dirty TrapAlert instance");
		try {
			baseCurdDao.update(trapAlert);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageTrapAlert() {
		String sql="from TrapAlert where 1=1";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}

	public int clearAll() {
		// Deletes all TrapAlert rows with one bulk HQL statement and returns the int from
		// updateByHql.
		String sql="delete from TrapAlert e ";
		return baseCurdDao.updateByHql(sql);
	}
}
