/*
 * Persists and loads LayerDevice records through the injected BaseCrudDao, which every method
 * calls. Each method logs at debug level and makes one BaseCrudDao call. On a RuntimeException it
 * logs an error and rethrows the same exception, so callers still see the failure. findAll builds
 * an HQL query whose view filter is optional.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.LayerDevice;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class manages CRUD like methods for device which related to a view.
 *
 */
@Component
public class LayerDeviceDao{

	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private static final Logger log = Logger.getLogger(LayerDeviceDao.class);
	
	/**
	 * database save
	 * 
	 * @param view
	 */
	public void save(LayerDevice view) {
		log.debug("saving LayerDevice instance");
		try {
			baseCurdDao.save(view);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * database batch save
	 * 
	 * @param views
	 */
	public void saveAll(List<LayerDevice> views) {
		log.debug("saving LayerDevices instance");
		try {
			baseCurdDao.saveOrUpdateAll(views);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(LayerDevice view) {
		log.debug("deleting LayerDevice instance");
		try {
			baseCurdDao.delete(view);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(List<LayerDevice> views) {
		log.debug("deleting LayerDevices instance");
		try {
			
			baseCurdDao.deleteAll(views);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<LayerDevice> findAll(String viewId) {
		log.debug("finding all LayerDevice instances");
		try {
			// The always-true 1=1 lets the optional condition be appended with " and" without
			// checking whether a where clause already exists.
			String queryString = "from LayerDevice where 1=1";
			Object[] params = new Object[0];
			// Null and "" both skip the filter and return every row. For viewId "v1" the query
			// becomes "from LayerDevice where 1=1 and viewid = ?" with params {"v1"}, so the id is
			// bound as a parameter rather than written into the text.
			if (StringUtils.isNotEmpty(viewId))
			{
				queryString += " and viewid = ?";
				params = new Object[]{viewId};
			}
			return (List<LayerDevice> )baseCurdDao.getListWidthoutWebLimit(queryString, params);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
}
