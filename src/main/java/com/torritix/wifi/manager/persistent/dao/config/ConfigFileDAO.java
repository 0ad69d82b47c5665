/*
 * Stores and queries ConfigFile records through the injected BaseCrudDao. It covers saving, bulk
 * renaming by node, deletion, lookups by id, name and device type, node or property, paging, and
 * selection by age. Methods wrapped in try/catch log a RuntimeException and rethrow it; the query
 * helpers without one let it pass straight up unlogged. Positional parameters are always passed in
 * the order of their placeholders.
 */
package com.torritix.wifi.manager.persistent.dao.config;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.config.ConfigFile;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigFileDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;

	private static Logger log = Logger.getLogger(ConfigFileDAO.class);

	/**
	 * ConfigFile property names as strings, in the form findByProperty splices into its query.
	 */
	public static final String FILE_NAME = "fileName";
	public static final String VENDOR = "vendor";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String DEVICE_MODEL = "deviceModel";
	public static final String VERSION = "version";
	public static final String DESCRIPTION = "description";
	public static final String TENANT_ID = "tenantId";
	public static final String CREATE_BY = "createBy";
	public static final String UPDATE_BY = "updateBy";
	public static final String FROM_TYPE = "fromType";

	public void save(ConfigFile configFile) {
		log.debug("saving ConfigFile instance");
		try {
			this.baseCurdDao.save(configFile);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	

	/**
	 * Rewrites name and ipAddress on every ConfigFile row of the node in one HQL update, so stored
	 * files follow a renamed or re-addressed node. The values bind as name, address, nodeId to
	 * match the placeholders.
	 */
	public void updateConfigFileName(Long nodeId,String nodeName,String ipAddress) {
		log.debug("updateConfigFileName");
		try {
			String sql = "update ConfigFile e set e.name=?,e.ipAddress=? where e.nodeId=?";
			this.baseCurdDao.updateByHql(sql, new Object[] { nodeName, ipAddress,nodeId });
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * Uses saveOrUpdateAll, so one batch may mix new and already stored files, unlike save.
	 */
	public void saveAll(Collection<ConfigFile> configFiles) {
		log.debug("saving ConfigFile instance:" + configFiles.size());
		try {
			this.baseCurdDao.saveOrUpdateAll(configFiles);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(ConfigFile configFile) {
		log.debug("deleting ConfigFile instance");
		try {
			this.baseCurdDao.delete(configFile);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<ConfigFile> configFiles) {
		log.debug("batch deleting ConfigFile instance:" + configFiles.size());
		try {
			this.baseCurdDao.deleteAll(configFiles);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public ConfigFile findById(Long id) {
		log.debug("findById ConfigFile");
		try {
			ConfigFile instance = (ConfigFile) this.baseCurdDao.get(
					ConfigFile.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Returns the first file with this fileName and deviceType, or null. The query has no
	 * ordering, so with duplicates which one comes back is not fixed.
	 */
	public ConfigFile findConfigFileByDeviceType(String fileName,
			String deviceType) {
		String sql = "from ConfigFile e where e.fileName=? and e.deviceType=?";
		List list = this.baseCurdDao.getListWidthoutWebLimit(sql, new Object[] {
				fileName, deviceType });
		if (list.size() > 0) {
			return (ConfigFile) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Selects a constant for each match and only checks whether the list is empty, giving true
	 * when at least one file has this name and device type.
	 */
	public Boolean existsFile(String fileName, String deviceType) {
		String sql = "select 1 from ConfigFile e where e.fileName=? and e.deviceType=?";
		List list = this.baseCurdDao.getListWidthoutWebLimit(sql, new Object[] {
				fileName, deviceType });
		if(list.size()>0){
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * Returns at most 10 files of the node whose promoted value is 2, newest createTime first;
	 * getListWithLimit applies the cap of 10.
	 */
	public List<ConfigFile> getLastestConfigFilesByNodeId(Long nodeId) {
		log.debug("getLastest 10 ConfigFilesByNodeId: " + nodeId + ", value: "
				+ nodeId);
		try {
			String queryString = "from ConfigFile as model where model.nodeId= ? and promoted = 2 order by model.createTime desc";
			return this.baseCurdDao.getListWithLimit(queryString,10, nodeId);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	/**
	 * propertyName is spliced into the HQL text and must be a ConfigFile property such as VENDOR;
	 * only value is bound.
	 */
	public List<ConfigFile> findByProperty(String propertyName, Object value) {
		log.debug("finding ConfigFile instance with property: " + propertyName
				+ ", value: " + value);
		try {
			String queryString = "from ConfigFile as model where model."
					+ propertyName + "= ?";
			return this.baseCurdDao.getListWidthoutWebLimit(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List<ConfigFile> findAll() {
		log.debug("finding all ConfigFile instances");
		try {
			String queryString = "from ConfigFile";
			return this.baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(ConfigFile configFile) {
		log.debug("attaching dirty ConfigFile instance");
		try {
			this.baseCurdDao.saveOrUpdate(configFile);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * Hands an unfiltered query to getPageListBySql, which builds the Result page.
	 */
	public Result getPageConfigFile() {
		
		String sql = "from ConfigFile"
				+ " where 1=1 ";
		return this.baseCurdDao.getPageListBySql(sql);
		
	}

	/**
	 * Selects files whose updateTime is at or before saveDate, the bound being inclusive;
	 * ImageInfoDAO's version compares createTime instead.
	 */
	public List<ConfigFile> findDeleteData(Date saveDate) {
		
		String sql = "from ConfigFile"
				+ " where updateTime<=? ";
		return this.baseCurdDao.getListWidthoutWebLimit(sql,saveDate);
	}
	
	
	
	
}
