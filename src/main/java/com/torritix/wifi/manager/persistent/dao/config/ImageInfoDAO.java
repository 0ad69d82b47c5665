/*
 * Stores and queries ImageInfo records through the injected BaseCrudDao in the same shape as the
 * config-file DAO. It offers save, batch saveOrUpdate, delete, lookups, an existence test, a paged
 * listing and selection by age. Methods wrapped in try/catch log a RuntimeException and rethrow
 * it; existsFile, getPageImageFile and findDeleteData let failures pass without logging.
 */
package com.torritix.wifi.manager.persistent.dao.config;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.config.ImageInfo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImageInfoDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;

	private static Logger log = Logger.getLogger(ImageInfoDAO.class);

	/**
	 * ImageInfo property names as strings, in the form findByProperty splices into its query.
	 */
	public static final String FILE_NAME = "fileName";
	public static final String VENDOR = "vendor";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String DEVICE_MODEL = "deviceModel";
	public static final String VERSION = "version";
	public static final String SIZE = "size";
	public static final String TENANT_ID = "tenantId";
	public static final String CREATE_BY = "createBy";

	public void save(ImageInfo imageInfo) {
		log.debug("saving ImageInfo instance");
		try {
			this.baseCurdDao.save(imageInfo);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * saveOrUpdateAll lets one batch hold both new and already stored images.
	 */
	public void saveAll(Collection<ImageInfo> imageInfos) {
		log.debug("saving ImageInfo instance:" + imageInfos.size());
		try {
			this.baseCurdDao.saveOrUpdateAll(imageInfos);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(ImageInfo imageInfo) {
		log.debug("deleting ImageInfo instance");
		try {
			this.baseCurdDao.delete(imageInfo);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<ImageInfo> imageInfos) {
		log.debug("batch deleting ImageInfo instance:" + imageInfos.size());
		try {
			this.baseCurdDao.deleteAll(imageInfos);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public ImageInfo findById(Long id) {
		log.debug("findById ImageInfo");
		try {
			ImageInfo instance = (ImageInfo) this.baseCurdDao.get(
					ImageInfo.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * propertyName becomes part of the HQL text and must be an ImageInfo property such as SIZE;
	 * only value is bound.
	 */
	public List<ImageInfo> findByProperty(String propertyName, Object value) {
		log.debug("finding ImageInfo instance with property: " + propertyName
				+ ", value: " + value);
		try {
			String queryString = "from ImageInfo as model where model."
					+ propertyName + "= ?";
			return this.baseCurdDao.getListWidthoutWebLimit(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List<ImageInfo> findAll() {
		log.debug("finding all ImageInfo instances");
		try {
			String queryString = "from ImageInfo";
			return this.baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * Goes through saveOrUpdate, so it serves both unsaved and already stored images.
	 */
	public void attachDirty(ImageInfo imageInfo) {
		log.debug("attaching dirty ImageInfo instance");
		try {
			this.baseCurdDao.saveOrUpdate(imageInfo);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * Selects a constant for each match, so the answer is true as soon as one image has this
	 * fileName and deviceType.
	 */
	public Boolean existsFile(String fileName, String deviceType) {
		String sql = "select 1 from ImageInfo e where e.fileName=? and e.deviceType=?";
		List list = this.baseCurdDao.getListWidthoutWebLimit(sql, new Object[] {
				fileName, deviceType });
		if(list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public Result getPageImageFile() {
		String sql = "from ImageInfo"
				+ " where 1=1 ";
		return this.baseCurdDao.getPageListBySql(sql);
		
	}

	/**
	 * Selects images created at or before saveDate (inclusive), keyed on createTime rather than
	 * updateTime.
	 */
	public List<ImageInfo> findDeleteData(Date saveDate) {
		
		String sql = "from ImageInfo"
				+ " where createTime<=? ";
		return this.baseCurdDao.getListWidthoutWebLimit(sql,saveDate);
	}
}
