/*
 * Stores, deletes and looks up SystemLicense records through the injected BaseCrudDao. Unlike the
 * sibling DAOs, deletion by ids builds native SQL against the system_license table and leaves rows
 * flagged isDefault = 1. findByKey turns an empty result into null. refreshEffectiveLicense
 * returns registered licenses whose endTime is null or not before a cutoff derived from the
 * current time, with the largest maxCount first. Failures are logged and the same RuntimeException
 * is rethrown.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemLicense;
import com.torritix.wifi.manager.utils.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SystemLicenseDao {
	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(SystemLicenseDao.class);

	public void save(SystemLicense systemLicense) {
		log.debug("saving SystemLicense instance");
		try {
			baseCurdDao.save(systemLicense);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * 批量保存
	 * 
	 * @param systemLicenses
	 */
	public void saveAll(Collection<SystemLicense> systemLicenses) {
		log.debug("saving SystemLicense instance:" + systemLicenses.size());
		try {
			baseCurdDao.saveOrUpdateAll(systemLicenses);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(SystemLicense systemLicense) {
		log.debug("deleting SystemLicense instance");
		try {
			baseCurdDao.delete(systemLicense);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteByIds(String ids) {
		log.debug("deleting SystemLicense instance");
		// ids are concatenated into the SQL, so only id lists are accepted
		if (ids == null || !ids.matches("[\\d\\s,']+")) {
			log.error("delete failed, invalid ids: " + ids);
			return;
		}
		try {
			// For ids "3,7" the statement becomes "Delete from system_license where id in (3,7)
			// and isDefault != 1", so a default license among the listed ids survives.
			String sql = "Delete from system_license where id in (" + ids
					+ ") and isDefault != 1";
			baseCurdDao.updateBySql(sql, new Object[] {});
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public SystemLicense findById(java.lang.Long id) {
		log.debug("findById SystemLicense");
		try {
			SystemLicense instance = (SystemLicense) baseCurdDao.get(SystemLicense.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<SystemLicense> findByKey(String key) {
		log.debug("findByKey SystemLicense");
		try {
			StringBuffer sql = new StringBuffer("from SystemLicense where key = ?");
			List<SystemLicense> list = baseCurdDao.getListWidthoutWebLimit(sql.toString(), new Object[]{key});
			// An empty result becomes null rather than an empty list, so callers must null-check
			// before iterating.
			if(list.size() <= 0){
				return null;
			}
			return list;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	public List<SystemLicense> findAll() {
		log.debug("finding all SystemLicense instances");
		try {
			String queryString = "from SystemLicense";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] {});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(SystemLicense systemLicense) {
		log.debug("attaching dirty SystemLicense instance");
		try {
			// This goes through saveOrUpdate, while the MapPicture and SystemFile DAOs use update
			// for attachDirty.
			baseCurdDao.saveOrUpdate(systemLicense);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	
	/**
	 * 获取有效并且已注册的license
	 * @return
	 */
	public List<SystemLicense> refreshEffectiveLicense(){
		log.debug("refreshEffectiveLicense instance");
		List<SystemLicense> licenses = null;
		try {
			StringBuffer sql = new StringBuffer("from SystemLicense where (endTime is null or endTime >= ?) and register = 1 order by maxCount desc");
			// The cutoff is DateUtils.getNextMinutes applied to the current date and 5. A
			// registered license qualifies if its endTime is at or after that value, or if endTime
			// is null. Descending maxCount puts the license with the largest maxCount at index 0.
			licenses = baseCurdDao.getListWidthoutWebLimit(sql.toString(), new Object[]{DateUtils.getNextMinutes(new Date(),5)});
			
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
		return licenses;
		
	}

}
