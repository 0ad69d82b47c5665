/*
 * Saves, deletes, updates and reads LayerView records through the injected BaseCrudDao. Each
 * method logs, makes one call to BaseCrudDao, and rethrows any RuntimeException after logging it
 * as an error. Reads go either by a String primary key or through a list that can be narrowed to
 * one tenant.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.LayerView;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LayerViewDao{

	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private static final Logger log = Logger.getLogger(LayerViewDao.class);
	
	/**
	 * database save
	 * 
	 * @param view
	 */
	public void save(LayerView view) {
		log.debug("saving LayerView instance");
		try {
			baseCurdDao.save(view);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * database delete
	 * 
	 * @param view
	 */
	public void delete(LayerView view) {
		log.debug("deleting LayerView instance");
		try {
			baseCurdDao.delete(view);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * database update
	 * 
	 * @param view
	 */
	public void update(LayerView view) {
		log.debug("updating LayerView instance");
		try {
			baseCurdDao.update(view);
			log.debug("update successful");
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}
	
	/**
	 * find all data by tenantId
	 * 
	 * @param tenantId
	 */
	@SuppressWarnings("unchecked")
	public List<LayerView> findAllByTenantId(Integer tenantId) {
		log.debug("finding all LayerView instances");
		try {
			String queryString = "from LayerView where 1=1";
			// A null tenantId returns all views. For tenantId 7 the query becomes "from LayerView
			// where 1=1 and tenantId = 7": the Integer's decimal text is written into the query
			// instead of being bound as a parameter.
			if (tenantId != null) {
				queryString += " and tenantId = " + tenantId;
			}
			// This overload takes no parameter array because the tenant value, if any, is already
			// inside the query string.
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * findById LayerView
	 * 
	 * @param id (String)
	 */
	public LayerView findById(String id) {
		log.debug("findById LayerView");
		try {
			// The String id is passed unchanged to get together with the entity class, and the
			// returned object is cast to LayerView.
			LayerView instance = (LayerView)baseCurdDao.get(LayerView.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
}
