/*
 * Reads and writes device records through the Spring-injected BaseCrudDao. It offers single and
 * batch save, entity and batch delete, delete by Long id through an HQL statement, lookup by id,
 * and list queries over all rows or over one property. Every method logs at debug level. It logs
 * and then rethrows any RuntimeException thrown by BaseCrudDao.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapDevice;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class manages CRUD like methods for persistence.
 *
 */
@Component
public class MapDeviceDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;

	private final static Logger log = Logger.getLogger(MapDeviceDAO.class);
	/**
	 * database save
	 * 
	 * @param topologyIcon
	 */
	public void save(MapDevice topologyIcon) {
		log.debug("saving TopologyIcon instance");
		try {
			baseCurdDao.save(topologyIcon);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * database batch save
	 * 
	 * @param topologyIcons
	 */
	public void saveAll(Collection<MapDevice> topologyIcons) {
		// size() is called before the try, so a null collection throws a NullPointerException that
		// the "save failed" handler never logs.
		log.debug("saving TopologyIcon instance:"+topologyIcons.size());
		try {
			baseCurdDao.saveOrUpdateAll(topologyIcons);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(MapDevice topologyIcon) {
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
	 * delete node by id
	 * 
	 * @param nodeId
	 */
	public void deleteNode(Long nodeId) {
		log.debug("deleting TopologyIcon instance");
		try {
			// The delete runs as a single HQL statement through updateByHql instead of passing an
			// entity to delete. The id is passed as its decimal text, so 42L becomes "42".
			String hql = "delete from TopologyIcon e where e.id=?";
			// A null nodeId throws a NullPointerException at toString(). This happens inside the
			// try, so it is logged as "delete failed" and rethrown.
			baseCurdDao.updateByHql(hql, new Object[]{nodeId.toString()});
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<MapDevice> topologyIcons) {
		// A null collection fails on size() here, before the try and before BaseCrudDao is called.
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
	 * findById TopologyIcon
	 * 
	 * @param id
	 *            (Long)
	 */
	public MapDevice findById(Long id) {
		log.debug("findById TopologyIcon");
		try {
			// The Long id is passed with MapDevice.class to get, and the result is cast to
			// MapDevice.
			MapDevice instance = (MapDevice)baseCurdDao.get(MapDevice.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * findByProperty(find by property name and property value) 
	 * 
	 * @param propertyName
	 * @param value
	 */
	@SuppressWarnings("unchecked")
	public List<MapDevice> findByProperty(String propertyName, Object value) {
		log.debug("finding TopologyIcon instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// propertyName is joined into the query text, while value is bound to the one ?
			// parameter. For "id" and 5L the query ends in "model.id= ?" with params {5L}.
			String queryString = "from TopologyIcon as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List<MapDevice> findAll() {
		log.debug("finding all TopologyIcon instances");
		try {
			String queryString = "from TopologyIcon";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(MapDevice topologyIcon) {
		log.debug("attaching dirty TopologyIcon instance");
		try {
			// Unlike save, this hands the single object to saveOrUpdate.
			baseCurdDao.saveOrUpdate(topologyIcon);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
