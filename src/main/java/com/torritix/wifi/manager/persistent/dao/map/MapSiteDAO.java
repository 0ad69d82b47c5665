/*
 * Saves, deletes and reads MapSite entities through the shared BaseCrudDao, with String primary
 * keys. Each method logs at debug and delegates once; on a RuntimeException it logs at error and
 * rethrows the same exception. Deletion comes in two forms: delete(MapSite) hands the entity to
 * BaseCrudDao, while delete(String) runs a bulk HQL delete by id.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapSite;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>function:</b>Dao hibernate<br>
 * @className:MapSiteDAO
 */
@Component
@SuppressWarnings("unchecked")
public class MapSiteDAO{
	/**
	 * Injected by Spring; every method calls through it.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	/**
	 * log files
	 */
	private static final Logger log = Logger.getLogger(MapSiteDAO.class);
	
	/**
	 * 保存
	 * @param topologyIcon
	 */
	public void save(MapSite topologyIcon) {
		// Hands the entity to BaseCrudDao.save; any RuntimeException is logged and rethrown
		// unchanged.
		log.debug("saving TopologyIcon instance");
		try {
			baseCurdDao.save(topologyIcon);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 批量保存
	 * @param topologyIcons
	 */
	public void saveAll(Collection<MapSite> topologyIcons){
		// The size() call is evaluated before the try block, so a null collection throws
		// NullPointerException without the error log.
		log.debug("saving TopologyIcon instance:"+topologyIcons.size());
		try {
			baseCurdDao.saveOrUpdateAll(topologyIcons);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 删除
	 * @param topologyIcon
	 */
	public void delete(MapSite topologyIcon) {
		log.debug("deleting TopologyIcon instance");
		try {
			baseCurdDao.delete(topologyIcon);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * 删除
	 * @param id
	 */
	public void delete(String id) {
		log.debug("deleting TopologyIcon instance");
		try {
			// A bulk HQL delete matches on the String id and removes the row without first loading
			// the MapSite.
			String hql = "delete from MapSite e where e.id=?";
			baseCurdDao.updateByHql(hql, new Object[]{id});
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * Removes the whole collection in one delegate call, with the same log-and-rethrow handling as
	 * the single delete.
	 */
	public void deleteAll(Collection<MapSite> topologyIcons) {
		log.debug("batch deleting TopologyIcon instance:"+topologyIcons.size());
		try {
			baseCurdDao.deleteAll(topologyIcons);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * findById
	 * @param id
	 * @return instance
	 */
	public MapSite findById(java.lang.String id) {
		log.debug("findById TopologyIcon");
		try {
			// The key is a String, matching the type that delete(String) binds.
			MapSite instance = (MapSite) baseCurdDao.get(MapSite.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	/**
	 * 查询
	 * @param propertyName
	 * @param value
	 * @return list
	 */
	public List<MapSite> findByProperty(String propertyName, Object value) {
		log.debug("finding TopologyIcon instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// Only value is bound; propertyName is spliced into the HQL, so it must name a mapped
			// MapSite property.
			String queryString = "from MapSite as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	/**
	 * find all
	 * @return list
	 */
	public List<MapSite> findAll() {
		log.debug("finding all TopologyIcon instances");
		try {
			// Returns every MapSite, unfiltered and in database order.
			String queryString = "from MapSite";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * 修改
	 * @param topologyIcon
	 */
	public void attachDirty(MapSite topologyIcon) {
		log.debug("attaching dirty TopologyIcon instance");
		try {
			// saveOrUpdate covers both new and already persistent sites.
			baseCurdDao.saveOrUpdate(topologyIcon);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
