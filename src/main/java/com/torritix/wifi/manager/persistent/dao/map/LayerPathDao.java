/*
 * Stores, removes and lists LayerPath records by passing each call to the Spring-injected
 * BaseCrudDao. Every method wraps its single call so that a RuntimeException is logged as an error
 * and rethrown unchanged; no checked exceptions are caught. findAll narrows the list to one view
 * only when a non-empty view id is given.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.LayerPath;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class manages CRUD like methods for path which related to a view.
 *
 */
@Component
public class LayerPathDao{

	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private static final Logger log = Logger.getLogger(LayerPathDao.class);
	
	/**
	 * database save
	 * 
	 * @param view
	 */
	public void save(LayerPath view) {
		log.debug("saving LayerPath instance");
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
	public void saveAll(List<LayerPath> views) {
		log.debug("saving LayerPaths instance");
		try {
			// Unlike save, the batch path goes through saveOrUpdateAll, and the whole list is
			// handed over in one call.
			baseCurdDao.saveOrUpdateAll(views);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(LayerPath view) {
		log.debug("deleting LayerPath instance");
		try {
			baseCurdDao.delete(view);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(List<LayerPath> views) {
		log.debug("deleting LayerPaths instance");
		try {
			baseCurdDao.deleteAll(views);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<LayerPath> findAll(String viewId) {
		log.debug("finding all LayerPath instances");
		try {
			String queryString = "from LayerPath where 1=1";
			Object[] params = new Object[0];
			// StringUtils.isNotEmpty is false for null and "", and both of these return all
			// LayerPath rows with an empty parameter array. Any other value, even " ", adds the
			// bound viewid condition.
			if (StringUtils.isNotEmpty(viewId))
			{
				queryString += " and viewid = ?";
				params = new Object[]{viewId};
			}
			return (List<LayerPath>)baseCurdDao.getListWidthoutWebLimit(queryString, params);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
}
