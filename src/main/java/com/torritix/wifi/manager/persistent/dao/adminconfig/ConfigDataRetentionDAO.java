/*
 * Stores and queries ConfigDataRetention entities through the injected BaseCrudDao, and publishes
 * property names as string constants. Callers can pass those constants as the propertyName
 * argument of findByProperty. Every delegating method logs a RuntimeException at error level and
 * rethrows it. attachDirty differs from the same method in the sibling DAOs by calling
 * saveOrUpdate.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigDataRetention;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigDataRetentionDAO {
	
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(ConfigDataRetentionDAO.class);
	
	/**
	 * findByProperty inserts each value here verbatim after "model.", so a constant that does not
	 * match a mapped property makes the query fail. For example, findByProperty(TENANT_ID, 2)
	 * queries "model.tenantId= ?" with 2 bound.
	 */
	public static final String TENANT_ID = "tenantId";
	public static final String HISTORY_SHORT_PM = "historyShortPm";
	public static final String HISTORY_LONG_PM = "historyLongPm";
	public static final String CURRENT_ALERT = "currentAlert";
	public static final String HISTORY_ALERT = "historyAlert";
	public static final String SYSLOG_NUMBER = "syslogNumber";
	public static final String TRAP_NUMBER = "trapNumber";
	public static final String CHART_INTERVAL = "chartInterval";
	public static final String CHART_NUMBERS = "chartNumbers";
	public static final String CREATE_BY = "createBy";
	public static final String CREATE_ID = "createId";
	
	public void save(ConfigDataRetention configDataRetention){
		log.debug("saving ConfigDataRetention instance");
		try {
			baseCurdDao.save(configDataRetention);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	
	/**
	 * Routed to saveOrUpdateAll, while save is routed to save. size() in the log runs before the
	 * try, so a null argument throws NullPointerException with no error log.
	 */
	public void saveAll(Collection<ConfigDataRetention> configDataRetentions){
		log.debug("saving ConfigDataRetention instance:"+configDataRetentions.size());
		try {
			baseCurdDao.saveOrUpdateAll(configDataRetentions);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	public void delete(ConfigDataRetention configDataRetention){
		log.debug("deleting ConfigDataRetention instance");
		try {
			baseCurdDao.delete(configDataRetention);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	
	public void deleteAll(Collection<ConfigDataRetention> configDataRetentions){
		log.debug("batch deleting ConfigDataRetention instance:"+configDataRetentions.size());
		try {
			baseCurdDao.deleteAll(configDataRetentions);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * Ids are Integer here. The result is whatever baseCurdDao.get returns for
	 * ConfigDataRetention.class and the id, cast to the entity type.
	 */
	public ConfigDataRetention findById(java.lang.Integer id) {
		log.debug("findById ConfigDataRetention");
		try {
			ConfigDataRetention instance = (ConfigDataRetention) baseCurdDao.get(
					ConfigDataRetention.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	
	/**
	 * The value is bound to "?". With a null value, "= ?" matches no row in SQL, so a search for a
	 * missing value needs a separate "is null" query, as ConfigSystemDao.findByTenantId builds.
	 */
	public List<ConfigDataRetention> findByProperty(String propertyName, Object value) {
		log.debug("finding ConfigDataRetention instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from ConfigDataRetention as model where model."
					+ propertyName + "= ?";
			return (List<ConfigDataRetention>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<ConfigDataRetention> findAll() {
		log.debug("finding all ConfigDataRetention instances");
		try {
			String queryString = "from ConfigDataRetention";
			return (List<ConfigDataRetention>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * Calls saveOrUpdate, the same delegate method ConfigSystemDao.saveOrUpdate uses, where
	 * attachDirty in the other DAOs here calls update.
	 */
	public void attachDirty(ConfigDataRetention configDataRetention) {
		log.debug("attaching dirty ConfigDataRetention instance");
		try {
			baseCurdDao.saveOrUpdate(configDataRetention);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	
}
