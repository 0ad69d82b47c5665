/*
 * Stores, removes and queries MapPicture entities by handing each operation to the injected
 * BaseCrudDao. The class keeps no state besides that collaborator and a logger. Each method except
 * getPageAuditLogs logs at debug level, and on a RuntimeException logs it at error level and
 * rethrows the same exception, so callers still see the failure. Queries are HQL against the
 * MapPicture entity name, with values passed as positional parameters.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.MapPicture;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MapPictureDao {
	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(MapPictureDao.class);

	public void save(MapPicture mapPicture) {
		log.debug("saving MapPicture instance");
		try {
			baseCurdDao.save(mapPicture);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * 批量保存
	 * 
	 * @param mapPictures
	 */
	public void saveAll(Collection<MapPicture> mapPictures) {
		// The size is read before the try block, so a null collection throws NullPointerException
		// there and never reaches the error log below.
		log.debug("saving MapPicture instance:" + mapPictures.size());
		try {
			baseCurdDao.saveOrUpdateAll(mapPictures);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(MapPicture mapPicture) {
		log.debug("deleting MapPicture instance");
		try {
			baseCurdDao.delete(mapPicture);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<MapPicture> mapPictures) {
		log.debug("batch deleting MapPicture instance:" + mapPictures.size());
		try {
			baseCurdDao.deleteAll(mapPictures);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public MapPicture findById(java.lang.Integer id) {
		log.debug("findById MapPicture");
		try {
			MapPicture instance = (MapPicture) baseCurdDao.get(
					MapPicture.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<MapPicture> findByProperty(String propertyName, Object value) {
		log.debug("finding MapPicture instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// Only the value is bound; the property name becomes part of the HQL text. For
			// example, ("name", "x") yields "from MapPicture as model where model.name= ?" with
			// "x" bound to the placeholder.
			String queryString = "from MapPicture as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<MapPicture> findAll() {
		log.debug("finding all MapPicture instances");
		try {
			String queryString = "from MapPicture";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] {});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(MapPicture mapPicture) {
		log.debug("attaching dirty MapPicture instance");
		try {
			// This routes through BaseCrudDao.update, while SystemLicenseDao's attachDirty uses
			// saveOrUpdate instead.
			baseCurdDao.update(mapPicture);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageAuditLogs() {
		// The where 1=1 clause filters nothing, so every MapPicture row goes to getPageListBySql,
		// which decides any paging. No try block wraps this call, so a failure propagates without
		// the error log.
		String sql = "from MapPicture where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[] {});

	}

}
