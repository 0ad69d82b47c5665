/*
 * Persists and queries UserCustome entities through the injected BaseCrudDao. It supports single
 * and batch save or delete, lookup by Long id, by a named property or all rows, and saveOrUpdate
 * through attachDirty. Each method wraps one baseCurdDao call, and any RuntimeException caught in
 * its try block is logged and rethrown unchanged.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.UserCustome;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserCustomeDao {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger
			.getLogger(UserCustomeDao.class);
	
	public void save(UserCustome userCustome) {
		log.debug("saving UserCustome instance");
		try {
			baseCurdDao.save(userCustome);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * Uses saveOrUpdateAll. The size is logged before the try block, so a null collection throws
	 * NullPointerException without being logged.
	 */
	public void saveAll(Collection<UserCustome> userCustomes){
		log.debug("saving UserCustome instance:"+userCustomes.size());
		try {
			baseCurdDao.saveOrUpdateAll(userCustomes);;
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(UserCustome userCustome) {
		log.debug("deleting UserCustome instance");
		try {
			baseCurdDao.delete(userCustome);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * A null collection fails on size() before the try block.
	 */
	public void deleteAll(Collection<UserCustome> userCustomes){
		log.debug("batch deleting UserCustome instance:"+userCustomes.size());
		try {
			baseCurdDao.deleteAll(userCustomes);;
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * The result of baseCurdDao.get is cast to UserCustome.
	 */
	public UserCustome findById(java.lang.Long id) {
		log.debug("findById UserCustome");
		try {
			UserCustome instance = (UserCustome) baseCurdDao.get(
					UserCustome.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * The query becomes "from UserCustome as model where model.<propertyName>= ?", with only value
	 * bound. propertyName must be a UserCustome property.
	 */
	public List<UserCustome> findByProperty(String propertyName, Object value) {
		log.debug("finding UserCustome instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from UserCustome as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	/**
	 * Takes no parameters. An empty array is passed to match the query's lack of placeholders.
	 */
	public List<UserCustome> findAll() {
		log.debug("finding all UserCustome instances");
		try {
			String queryString = "from UserCustome";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * Unlike save(), goes through saveOrUpdate.
	 */
	public void attachDirty(UserCustome userCustome) {
		log.debug("attaching dirty UserCustome instance");
		try {
			baseCurdDao.saveOrUpdate(userCustome);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
