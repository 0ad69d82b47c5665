/*
 * Handles MapBuilding persistence through the Spring-injected BaseCrudDao. It offers single and
 * batch save, single and batch delete, a save-or-update call, lookup by Integer id, and list
 * queries over all rows or over rows matching one property. Each method logs at debug level and
 * makes one call to BaseCrudDao. On a RuntimeException it logs the error and rethrows it. The
 * public string constants hold names in the form findByProperty splices into its query.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapBuilding;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class manages CRUD like methods for map buildings.
 *
 */
@Component
public class MapBuildingDAO{

	/**
	 * Every method uses this field. Spring injects it, so a MapBuildingDAO created with new would
	 * hold null here and fail on its first call.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private final static Logger log = Logger.getLogger(MapBuildingDAO.class);
	public static final String LABEL = "label";
	public static final String ICON = "icon";
	public static final String PATH = "path";
	public static final String LAYER = "layer";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String COLOR = "color";
	public static final String FILL_START = "fillStart";
	public static final String FILL_END = "fillEnd";
	public static final String TOOLTIP = "tooltip";
	public static final String ALPHA = "alpha";
	
	/**
	 * database save
	 * 
	 * @param mapBuilding
	 */
	public void save(MapBuilding mapBuilding) {
		log.debug("saving MapBuilding instance");
		try {
			baseCurdDao.save(mapBuilding);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * database batch save
	 * 
	 * @param mapBuildings
	 */
	public void saveAll(Collection<MapBuilding> mapBuildings) {
		// The size is read before the try, so a null collection throws a NullPointerException here
		// and never reaches the "save failed" error log.
		log.debug("saving MapBuilding instance:" + mapBuildings.size());
		try {
			baseCurdDao.saveOrUpdateAll(mapBuildings);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(MapBuilding mapBuilding) {
		log.debug("deleting MapBuilding instance");
		try {
			baseCurdDao.delete(mapBuilding);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<MapBuilding> mapBuildings) {
		// As in saveAll, a null collection fails on size() here, outside the try, before any
		// delete is attempted.
		log.debug("batch deleting MapBuilding instance:" + mapBuildings.size());
		try {
			baseCurdDao.deleteAll(mapBuildings);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * findById MapBuilding
	 * 
	 * @param id
	 *            (Integer)
	 */
	public MapBuilding findById(Integer id) {
		log.debug("findById MapBuilding");
		try {
			// The Integer id is passed with the entity class to get, and the result is cast to
			// MapBuilding.
			MapBuilding instance = (MapBuilding)baseCurdDao.get(MapBuilding.class, id);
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
	public List<MapBuilding> findByProperty(String propertyName, Object value) {
		log.debug("finding MapBuilding instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// propertyName becomes part of the HQL text, while value is bound to the single ?. For
			// propertyName "layer" and value 2 the query is "from MapBuilding as model where
			// model.layer= ?" with params {2}.
			String queryString = "from MapBuilding as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List<MapBuilding> findAll() {
		log.debug("finding all MapBuilding instances");
		try {
			// There is no where clause, so the query covers every MapBuilding row.
			String queryString = "from MapBuilding";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(MapBuilding mapBuilding) {
		log.debug("attaching dirty MapBuilding instance");
		try {
			// Unlike save, which calls baseCurdDao.save, this passes the single entity to
			// saveOrUpdate.
			baseCurdDao.saveOrUpdate(mapBuilding);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

}
