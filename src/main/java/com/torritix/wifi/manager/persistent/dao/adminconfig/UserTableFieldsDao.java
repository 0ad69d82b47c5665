/*
 * Stores and queries UserTableFields records via the injected BaseCrudDao, logging each failure
 * and rethrowing it. findByTableName ties its lookup to the user returned by
 * ContextContainer.getSessionUserInfo(), so it can only find a row while that call returns a user.
 * The other methods take explicit ids, entities or property values and do not touch the session.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.UserTableFields;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserTableFieldsDao {
	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(UserTableFieldsDao.class);

	public void save(UserTableFields userTableFields) {
		log.debug("saving UserTableFields instance");
		try {
			baseCurdDao.save(userTableFields);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * 批量保存
	 * 
	 * @param userTableFieldss
	 */
	public void saveAll(Collection<UserTableFields> userTableFieldss) {
		// The size is read outside the try, so a null collection throws NullPointerException
		// without the error log.
		log.debug("saving UserTableFields instance:" + userTableFieldss.size());
		try {
			baseCurdDao.saveOrUpdateAll(userTableFieldss);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(UserTableFields userTableFields) {
		log.debug("deleting UserTableFields instance");
		try {
			baseCurdDao.delete(userTableFields);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<UserTableFields> userTableFieldss) {
		log.debug("batch deleting UserTableFields instance:" + userTableFieldss.size());
		try {
			baseCurdDao.deleteAll(userTableFieldss);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public UserTableFields findById(java.lang.Integer id) {
		log.debug("findById UserTableFields");
		try {
			UserTableFields instance = (UserTableFields) baseCurdDao.get(UserTableFields.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<UserTableFields> findByProperty(String propertyName, Object value) {
		log.debug("finding UserTableFields instance with property: " + propertyName + ", value: " + value);
		try {
			// The property name is concatenated into the HQL while the value is bound. For
			// example, ("tableName", "device") yields "from UserTableFields as model where
			// model.tableName= ?" with "device" bound.
			String queryString = "from UserTableFields as model where model." + propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<UserTableFields> findAll() {
		log.debug("finding all UserTableFields instances");
		try {
			String queryString = "from UserTableFields";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] {});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * 通过表名查询列
	 * 
	 * @param tableName
	 */
	public UserTableFields findByTableName(String tableName) {
		log.debug("findById UserTableFields");
		try {
			// With no session user the method returns null, which callers cannot tell apart from
			// the case where no matching row exists.
			UserInfo user = ContextContainer.getSessionUserInfo();
			if (user == null)
				return null;
			String sql = " from UserTableFields e where e.userId=? and e.tableName=?";
			// Both the session user's id and the table name are bound. For userId 5 and "device",
			// only rows with userId=5 and tableName="device" are returned.
			List<UserTableFields> listUserTable = baseCurdDao.getListWidthoutWebLimit(sql, new Object[] { user.getUserId(), tableName });
			if (listUserTable.size() <= 0){
				return null;
			}
			// Only the first row is used. The query has no order by, so if several rows share the
			// user and table name, which one comes back depends on the database.
			return listUserTable.get(0);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public void saveOrUpdate(UserTableFields userTableFields) {
		log.debug("attaching dirty UserTableFields instance");
		try {
			// Unlike save, this calls BaseCrudDao.saveOrUpdate, the same call
			// SystemLicenseDao.attachDirty makes.
			baseCurdDao.saveOrUpdate(userTableFields);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

}
