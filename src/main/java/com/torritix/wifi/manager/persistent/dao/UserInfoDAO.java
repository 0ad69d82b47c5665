package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring DAO for UserInfo. Each method logs a failure and rethrows the same exception.
 */
@Component
public class UserInfoDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger
			.getLogger(UserInfoDAO.class);

	/**
	 * Calls save, not saveOrUpdate. A user that is already persistent should go through
	 * attachDirty.
	 */
	public void save(UserInfo userInfo) {
		log.debug("saving UserInfo instance");
		try {
			baseCurdDao.save(userInfo);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * Uses saveOrUpdateAll, so users that already exist are updated.
	 */
	public void saveAll(Collection<UserInfo> userInfos) {
		// A null collection throws a NullPointerException at size(), before anything is saved.
		log.debug("saving UserInfo instance:" + userInfos.size());
		try {
			baseCurdDao.saveOrUpdateAll(userInfos);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<UserInfo> userInfos) {
		log.debug("batch deleting UserInfo instance:" + userInfos.size());
		try {
			baseCurdDao.deleteAll(userInfos);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Inserts a transient user or updates a detached one.
	 */
	public void attachDirty(UserInfo userInfo) {
		log.debug("attaching dirty UserInfo instance");
		try {
			baseCurdDao.saveOrUpdate(userInfo);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public UserInfo findById(Long id) {
		log.debug("findById UserInfo");
		try {
			return (UserInfo) baseCurdDao.get(UserInfo.class, id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * propertyName becomes part of the HQL text and must be a mapped UserInfo property path, such
	 * as "userName" or "profile.profileId". Only value is bound.
	 */
	public List<UserInfo> findByProperty(String propertyName, Object value) {
		log.debug("finding UserInfo instance with property: "
				+ propertyName + ", value: " + value);
		try {
			// For ("userName", "x") the text is "from UserInfo as model where model.userName= ?",
			// with "x" bound to the placeholder.
			String queryString = "from UserInfo as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	/**
	 * Paging parameters come from getPageListBySql itself, not from this method.
	 */
	public Result getPageResult() {
		try {
			// The "where 1=1" base adds no filter, so every user is paged.
			String queryString = "from UserInfo node where 1=1";
			return baseCurdDao.getPageListBySql(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
}
