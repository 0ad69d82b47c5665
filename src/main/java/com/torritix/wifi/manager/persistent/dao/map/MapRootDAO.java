/*
 * Persists and reads MapRoot entities through the shared BaseCrudDao. Unlike the other map DAOs,
 * it has separate save, saveOrUpdate and update methods and no delete or property query. Each
 * method logs, delegates once, and on a RuntimeException logs at error and rethrows it.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapRoot;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>function:</b>Dao hibernate<br>
 * @className:MapRootDAO
 */
@Component
@SuppressWarnings("unchecked")
public class MapRootDAO{
	/**
	 * Injected by Spring; without the container this field stays null and every method fails.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	/**
	 * log files
	 */
	private static final Logger log = Logger.getLogger(MapRootDAO.class);
	
	/**
	 * 保存
	 * @param MapRoot
	 */
	public void save(MapRoot MapRoot) {
		// The parameter is named MapRoot like the class, so inside these methods that name refers
		// to the argument.
		log.debug("saving MapRoot instance");
		try {
			baseCurdDao.save(MapRoot);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * saveOrUpdate handles either a new or an already persistent root.
	 */
	public void saveOrUpdate(MapRoot MapRoot){
		log.debug("saveOrUpdate MapRoot instance");
		try {
			baseCurdDao.saveOrUpdate(MapRoot);
		} catch (RuntimeException re) {
			log.error("saveOrUpdate failed", re);
			throw re;
		}
	}
	/**
	 * update is the delegate call meant for a root that is already persistent; new roots go
	 * through save or saveOrUpdate.
	 */
	public void update(MapRoot MapRoot){
		log.debug("updating MapRoot instance");
		try {
			baseCurdDao.update(MapRoot);
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}
	
	
	/**
	 * 批量保存
	 * @param MapRoots
	 */
	public void saveAll(Collection<MapRoot> MapRoots){
		// The size() call runs before the try block, so a null collection throws
		// NullPointerException that this method does not log.
		log.debug("saving MapRoots instance:"+MapRoots.size());
		try {
			baseCurdDao.saveOrUpdateAll(MapRoots);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * findById
	 * @param id
	 * @return instance
	 */
	public MapRoot findById(java.lang.Integer id) {
		log.debug("findById MapRoot");
		try {
			// Looks up by Integer key and casts the result of BaseCrudDao.get to MapRoot.
			MapRoot instance = (MapRoot) baseCurdDao.get(MapRoot.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	/**
	 * find all
	 * @return list
	 */
	public List<MapRoot> findAll() {
		log.debug("finding all MapRoot instances");
		try {
			// Loads every MapRoot without filtering or ordering.
			String queryString = "from MapRoot";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
}
