/*
 * Saves, removes and queries SystemFile entities through the injected BaseCrudDao, keeping no
 * state besides that collaborator and a logger. Most writes take entity instances.
 * deleteByNameAndType instead removes rows by matching two columns in one HQL statement, without
 * fetching them first. Every method except getPageAuditLogs logs failures at error level and
 * rethrows the same RuntimeException.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemFile;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SystemFileDao {
	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(SystemFileDao.class);

	public void save(SystemFile systemFile) {
		log.debug("saving SystemFile instance");
		try {
			baseCurdDao.save(systemFile);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * 批量保存
	 * 
	 * @param systemFiles
	 */
	public void saveAll(Collection<SystemFile> systemFiles) {
		// The size is read outside the try, so a null collection fails with NullPointerException
		// before the error log can record it.
		log.debug("saving SystemFile instance:" + systemFiles.size());
		try {
			baseCurdDao.saveOrUpdateAll(systemFiles);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(SystemFile systemFile) {
		log.debug("deleting SystemFile instance");
		try {
			baseCurdDao.delete(systemFile);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteByNameAndType(String realName, String type) {
		log.debug("deleteByNameAndType SystemFile instance：" + realName);
		try {
			// Both conditions must hold, so a file with the same realName but a different fileType
			// is kept. No affected-row count is checked: zero matches passes silently, and every
			// matching row is removed.
			String sql = "delete from SystemFile e where e.realName=? and e.fileType=?";
			baseCurdDao.updateByHql(sql, new Object[] { realName, type });
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	public void deleteAll(Collection<SystemFile> systemFiles) {
		log.debug("batch deleting SystemFile instance:" + systemFiles.size());
		try {
			baseCurdDao.deleteAll(systemFiles);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public SystemFile findById(java.lang.Integer id) {
		log.debug("findById SystemFile");
		try {
			SystemFile instance = (SystemFile) baseCurdDao.get(
					SystemFile.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<SystemFile> findByProperty(String propertyName, Object value) {
		log.debug("finding SystemFile instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// The property name is spliced into the HQL, so it has to name a mapped SystemFile
			// property or the query fails. The value is bound to the single placeholder; for
			// example, ("fileType", "img") gives "model.fileType= ?" with "img" bound.
			String queryString = "from SystemFile as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<SystemFile> findAll() {
		log.debug("finding all SystemFile instances");
		try {
			String queryString = "from SystemFile";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] {});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(SystemFile systemFile) {
		log.debug("attaching dirty SystemFile instance");
		try {
			// Uses BaseCrudDao.update, as MapPictureDao does, rather than the saveOrUpdate call in
			// SystemLicenseDao.
			baseCurdDao.update(systemFile);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageAuditLogs() {
		// Because 1=1 is always true, the whole SystemFile table is handed to getPageListBySql.
		// Unlike the other methods, this one has no error logging around the call.
		String sql = "from SystemFile where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[] {});

	}

}
