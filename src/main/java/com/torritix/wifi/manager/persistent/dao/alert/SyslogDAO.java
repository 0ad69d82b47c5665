/*
 * Stores, looks up and removes Syslog records through the shared BaseCrudDao. Each method makes
 * one call on baseCurdDao. The single and batch save, delete and find methods log a
 * RuntimeException and rethrow it unchanged, while getSyslogByIds, getPageSyslog and clearAll let
 * failures pass without logging.
 */
package com.torritix.wifi.manager.persistent.dao.alert;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.alert.Syslog;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SyslogDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger	log	= Logger.getLogger( SyslogDAO.class);

	/**
	 * Property names for findByProperty, whose name is joined into the HQL text while only the
	 * value is bound.
	 */
	public static final String SOURCE_IP = "sourceIp";
	public static final String FACILITY = "facility";
	public static final String SEVERITY = "severity";
	public static final String MESSAGE = "message";

	public void save(Syslog syslog) {
		log.debug("saving Syslog instance");
		try {
			baseCurdDao.save(syslog);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	  public void saveAll(Collection<Syslog> syslogs) {
	    	// size() runs before the try, so a null collection throws NullPointerException with no
	    	// error log.
	    	log.debug("saving Syslog instance:"+syslogs.size());
		    try {
				baseCurdDao.saveOrUpdateAll(syslogs);
		    } catch (RuntimeException re) {
			    log.error("save failed", re);
				throw re;
			}
	    }
	
	public void delete(Syslog syslog) {
		log.debug("deleting Syslog instance");
		try {
			baseCurdDao.delete(syslog);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<Syslog> syslogs) {
    	log.debug("batch deleting Syslog instance:"+syslogs.size());
	    try {
			baseCurdDao.deleteAll(syslogs);
			log.debug("delete successful");
	    } catch (RuntimeException re) {
		    log.error("delete failed", re);
			throw re;
		}
    }

	public Syslog findById(Long id) {
			log.debug("findById Syslog");
			try {
				// Returns what baseCurdDao.get gives for the id, cast to Syslog.
				Syslog instance=(Syslog)baseCurdDao.get(Syslog.class, id);
				return instance;
			} catch (RuntimeException re) {
				log.error("get failed", re);
				throw re;
			}
	}

	public List<Syslog> getSyslogByIds(String syslogIds) {
		log.debug("get Alert By Ids:"+syslogIds);
		// Null or blank ids return an empty list and no query runs.
		if(StringUtils.isBlank(syslogIds)){
			return new ArrayList<Syslog>(0);
		}
		StringBuffer sql=new StringBuffer("from Syslog e where 1=1 and e.syslogId in(");
		List<Long> paras=new ArrayList<Long>();
		// Example: "10,,12" appends "?," twice with params [10, 12], and the substring below drops
		// the last comma to give "in(?,?)"; a non-numeric token makes Long.valueOf throw
		// NumberFormatException.
		for(String alertId:syslogIds.split(",")){
			if(!StringUtils.isBlank(alertId)){
				sql.append("?,");
				paras.add(Long.valueOf(alertId));
			}
		}
		String toString = sql.substring(0, sql.length()-1);
		return baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
	}
	
	public List<Syslog> findByProperty(String propertyName, Object value) {
		log.debug("finding Syslog instance with property: " + propertyName + ", value: "+ value);
		try {
			// The property name must be a mapped Syslog property, since it becomes part of the
			// query text.
			String queryString = "from Syslog as model where model." +  propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	
	public List<Syslog> findAll() {
		log.debug("finding all Syslog instances");
		try {
			String queryString = "from Syslog";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	public void attachDirty(Syslog syslog) {
		log.debug("attaching dirty Syslog instance");
		try {
			baseCurdDao.update(syslog);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageSyslog() {
		String sql="from Syslog where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}

	public int clearAll() {
		// Removes all Syslog rows in one bulk HQL delete and returns the int that updateByHql
		// reports.
		String sql="delete from Syslog e ";
		return baseCurdDao.updateByHql(sql);
	}
}
