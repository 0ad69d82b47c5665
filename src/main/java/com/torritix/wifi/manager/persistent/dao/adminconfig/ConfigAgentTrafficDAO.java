/*
 * Stores and queries ConfigAgentTraffic entities with Integer ids, and every method forwards to
 * the injected BaseCrudDao. Every method handles errors the same way: a RuntimeException from the
 * delegate is logged at error level and rethrown. The class adds logging but never swallows or
 * wraps a failure.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentTraffic;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigAgentTrafficDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static Logger log = Logger.getLogger(ConfigAgentTrafficDAO.class);
	public void save(ConfigAgentTraffic configAgentTraffic){
		log.debug("saving ConfigAgentTraffic instance");
		try {
			baseCurdDao.save(configAgentTraffic);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	
	/**
	 * saveAll and deleteAll both read the collection size for their log message before the try
	 * block. Passing null therefore throws NullPointerException, which skips the error log.
	 */
	public void saveAll(Collection<ConfigAgentTraffic> configAgentTraffics){
		log.debug("saving ConfigAgentTraffic instance:"+configAgentTraffics.size());
		try {
			baseCurdDao.saveOrUpdateAll(configAgentTraffics);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	public void delete(ConfigAgentTraffic configAgentTraffic){
		log.debug("deleting ConfigAgentTraffic instance");
		try {
			baseCurdDao.delete(configAgentTraffic);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	
	public void deleteAll(Collection<ConfigAgentTraffic> configAgentTraffics){
		log.debug("batch deleting ConfigAgentTraffic instance:"+configAgentTraffics.size());
		try {
			baseCurdDao.deleteAll(configAgentTraffics);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public ConfigAgentTraffic findById(java.lang.Integer id) {
		log.debug("findById ConfigAgentTraffic");
		try {
			ConfigAgentTraffic instance = (ConfigAgentTraffic) baseCurdDao.get(
					ConfigAgentTraffic.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	
	/**
	 * propertyName is concatenated into HQL, so it has to name a mapped property of
	 * ConfigAgentTraffic or the query fails. value is a bound parameter: propertyName "p" with
	 * value 3 runs "from ConfigAgentTraffic as model where model.p= ?" with 3 bound.
	 */
	public List<ConfigAgentTraffic> findByProperty(String propertyName, Object value) {
		log.debug("finding ConfigAgentTraffic instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from ConfigAgentTraffic as model where model."
					+ propertyName + "= ?";
			return (List<ConfigAgentTraffic>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	/**
	 * Has no filter and no placeholders, hence the empty parameter array; every stored row is
	 * returned.
	 */
	public List<ConfigAgentTraffic> findAll() {
		log.debug("finding all ConfigAgentTraffic instances");
		try {
			String queryString = "from ConfigAgentTraffic";
			return (List<ConfigAgentTraffic>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * Uses update, unlike ConfigDataRetentionDAO.attachDirty, which uses saveOrUpdate.
	 */
	public void attachDirty(ConfigAgentTraffic configAgentTraffic) {
		log.debug("attaching dirty ConfigAgentTraffic instance");
		try {
			baseCurdDao.update(configAgentTraffic);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
