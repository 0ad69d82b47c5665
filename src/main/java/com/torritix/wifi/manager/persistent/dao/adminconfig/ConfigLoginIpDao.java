/*
 * Stores and queries ConfigLoginIP entities with Long ids through BaseCrudDao, and adds one paged
 * listing of all of them. The entity and collection methods log, delegate, and rethrow any
 * RuntimeException after logging it. getPageLoginIps has no such wrapper, so its failures reach
 * the caller without being logged by this class.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigLoginIP;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigLoginIpDao {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(ConfigLoginIpDao.class);
	
	public void save(ConfigLoginIP configLoginIP) {
		log.debug("saving ConfigLoginIP instance");
		try {
			baseCurdDao.save(configLoginIP);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	
	/**
	 * saveOrUpdateAll handles the whole collection in one delegate call. A null collection fails
	 * at size() before the try, outside the error logging.
	 */
	public void saveAll(Collection<ConfigLoginIP> configLoginIPs) {
		log.debug("saving ConfigLoginIP instance:"+configLoginIPs.size());
		try {
			baseCurdDao.saveOrUpdateAll(configLoginIPs);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	public void delete(ConfigLoginIP configLoginIP) {
		log.debug("deleting ConfigLoginIP instance");
		try {
			baseCurdDao.delete(configLoginIP);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<ConfigLoginIP> configLoginIPs) {
		log.debug("batch deleting ConfigLoginIP instance:"+configLoginIPs.size());
		try {
			baseCurdDao.deleteAll(configLoginIPs);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public ConfigLoginIP findById(java.lang.Long id) {
		log.debug("findById ConfigLoginIP");
		try {
			ConfigLoginIP instance = (ConfigLoginIP) baseCurdDao.get(ConfigLoginIP.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	
	/**
	 * propertyName is spliced into the HQL text and value is bound to "?". With propertyName "p",
	 * the query is "from ConfigLoginIP as model where model.p= ?".
	 */
	public List<ConfigLoginIP> findByProperty(String propertyName, Object value) {
		log.debug("finding ConfigLoginIP instance with property: "+ propertyName + ", value: " + value);
		try {
			String queryString = "from ConfigLoginIP as model where model."+ propertyName + "= ?";
			return (List<ConfigLoginIP>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<ConfigLoginIP> findAll() {
		log.debug("finding all ConfigLoginIP instances");
		try {
			String queryString = "from ConfigLoginIP";
			return (List<ConfigLoginIP>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	public void attachDirty(ConfigLoginIP configLoginIP) {
		log.debug("attaching dirty ConfigLoginIP instance");
		try {
			baseCurdDao.update(configLoginIP);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	/**
	 * 分页查询获取所有Ip地址信息
	 * @return
	 */
	public Result getPageLoginIps(){
		// The query names the entity ConfigLoginIP rather than a table, and "1=1" holds for every
		// row, so nothing is filtered out. Paging is left to getPageListBySql, which gets no
		// parameters.
		String sql = "from ConfigLoginIP where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}

}
