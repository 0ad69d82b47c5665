/*
 * Stores, deletes and looks up ConfigAgentSMS entities by passing each call to the injected
 * BaseCrudDao. Every method logs at debug level. Any RuntimeException from the delegate is logged
 * at error level and rethrown unchanged, so callers get the original exception. Queries are HQL
 * strings that name the entity, with values bound as positional parameters.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSMS;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigAgentSMSDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static Logger log = Logger.getLogger(ConfigAgentSMSDAO.class);
	public void save(ConfigAgentSMS configAgentSMS){
		log.debug("saving ConfigAgentSMS instance");
		try {
			baseCurdDao.save(configAgentSMS);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	
	/**
	 * Goes through saveOrUpdateAll, while save goes through save. The size() in the log line runs
	 * before the try, so a null collection throws NullPointerException that this method does not
	 * log.
	 */
	public void saveAll(Collection<ConfigAgentSMS> configAgentSMSs){
		log.debug("saving ConfigAgentSMS instance:"+configAgentSMSs.size());
		try {
			baseCurdDao.saveOrUpdateAll(configAgentSMSs);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	public void delete(ConfigAgentSMS configAgentSMS){
		log.debug("deleting ConfigAgentSMS instance");
		try {
			baseCurdDao.delete(configAgentSMS);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<ConfigAgentSMS> configAgentSMSs){
		log.debug("batch deleting ConfigAgentSMS instance:"+configAgentSMSs.size());
		try {
			baseCurdDao.deleteAll(configAgentSMSs);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public ConfigAgentSMS findById(java.lang.Integer id) {
		log.debug("findById ConfigAgentSMS");
		try {
			ConfigAgentSMS instance = (ConfigAgentSMS) baseCurdDao.get(
					ConfigAgentSMS.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	
	/**
	 * propertyName is pasted into the query text and value is bound to the single "?". For
	 * example, propertyName "p" with value 5 runs "from ConfigAgentSMS as model where model.p= ?"
	 * with 5 bound.
	 */
	public List<ConfigAgentSMS> findByProperty(String propertyName, Object value) {
		log.debug("finding ConfigAgentSMS instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from ConfigAgentSMS as model where model."
					+ propertyName + "= ?";
			return (List<ConfigAgentSMS>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<ConfigAgentSMS> findAll() {
		log.debug("finding all ConfigAgentSMS instances");
		try {
			String queryString = "from ConfigAgentSMS";
			return (List<ConfigAgentSMS>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * Goes through baseCurdDao.update, unlike ConfigDataRetentionDAO.attachDirty, which uses
	 * saveOrUpdate.
	 */
	public void attachDirty(ConfigAgentSMS configAgentSMS) {
		log.debug("attaching dirty ConfigAgentSMS instance");
		try {
			baseCurdDao.update(configAgentSMS);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
