/*
 * Wraps the shared BaseCrudDao to save, delete and read MapPath entities. Each method logs at
 * debug and delegates once; on a RuntimeException it logs at error and rethrows the same
 * exception. The HQL in findByProperty and findAll names the entity TopologyPath, so those reads
 * return whatever entity is mapped under that name.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapPath;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>function:</b>Dao hibernate<br>
 * @className:MapPathDAO
 */
@Component
@SuppressWarnings("unchecked")
public class MapPathDAO{
	/**
	 * Injected by Spring; every method depends on it, so the DAO must be obtained from the
	 * container.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	/**
	 * log files
	 */
	private static final Logger log = Logger.getLogger(MapPathDAO.class);
	/**
	 * Property-name constants that findByProperty can take, because it places the name directly
	 * into the HQL as model.<name>.
	 */
	public static final String TYPE = "type";
	public static final String TOOLTIP = "tooltip";
	public static final String STATUS = "status";
	public static final String SCOLOR = "scolor";
	public static final String ALARM = "alarm";
	public static final String FROM_ICON = "fromIcon";
	public static final String TO_ICON = "toIcon";
	/**
	 * 保存
	 * @param topologyPath
	 */
	public void save(MapPath topologyPath) {
		log.debug("saving TopologyPath instance");
		try {
			baseCurdDao.save(topologyPath);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 批量保存
	 * @param topologyPaths
	 */
	public void saveAll(Collection<MapPath> topologyPaths){
		// The size() call sits outside the try block, so a null collection fails with
		// NullPointerException without being logged here.
		log.debug("saving TopologyPath instance:"+topologyPaths.size());
		try {
			// Batch saves call saveOrUpdateAll, while save uses plain save.
			baseCurdDao.saveOrUpdateAll(topologyPaths);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 删除
	 * @param topologyPath
	 */
	public void delete(MapPath topologyPath) {
		log.debug("deleting TopologyPath instance");
		try {
			baseCurdDao.delete(topologyPath);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	
	public void deleteAll(Collection<MapPath> topologyPaths) {
		log.debug("batch deleting TopologyPath instance:"+topologyPaths.size());
		try {
			baseCurdDao.deleteAll(topologyPaths);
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
	public MapPath findById(java.lang.Long id) {
		log.debug("findById TopologyPath");
		try {
			// MapPath uses a Long key here, unlike the Integer keys of the floor and root DAOs.
			MapPath instance = (MapPath) baseCurdDao.get(MapPath.class, id);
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
	public List<MapPath> findByProperty(String propertyName, Object value) {
		log.debug("finding TopologyPath instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// The property name is concatenated into the HQL and only the value is bound, so the
			// name must be a mapped property of the queried entity.
			String queryString = "from TopologyPath as model where model."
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
	public List<MapPath> findAll() {
		log.debug("finding all TopologyPath instances");
		try {
			// Unfiltered and unordered, so the row order is whatever the database returns.
			String queryString = "from TopologyPath";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * 修改
	 * @param topologyPath
	 */
	public void attachDirty(MapPath topologyPath) {
		log.debug("attaching dirty TopologyPath instance");
		try {
			// saveOrUpdate lets this one call persist a new path or update an existing one.
			baseCurdDao.saveOrUpdate(topologyPath);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
