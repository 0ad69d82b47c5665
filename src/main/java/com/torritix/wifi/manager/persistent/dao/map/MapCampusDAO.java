/*
 * Manages MapCampus records through the injected BaseCrudDao. It saves and deletes one or many
 * records and has a save-or-update call and a lookup by Integer id. HQL reads return all campuses,
 * the campuses matching one property, or the distinct path values of matching campuses. Every
 * method logs its call at debug level. When BaseCrudDao throws a RuntimeException, the method logs
 * it as an error and rethrows the same exception. The string constants give property names in the
 * form the two property queries splice into their HQL.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapCampus;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class manages CRUD like methods for map campus.
 *
 */
@Component
public class MapCampusDAO{

	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private final static Logger log = Logger.getLogger(MapCampusDAO.class);
	public static final String LABEL = "label";
	public static final String ICON = "icon";
	public static final String PATH = "path";
	public static final String LAYER = "layer";
	public static final String TYPE = "type";
	public static final String CREATE_ID = "createId";
	public static final String UPDATE_ID = "updateId";
	
	/**
	 * database save
	 * 
	 * @param mapCampus
	 */
	public void save(MapCampus mapCampus) {
		log.debug("saving MapCampus instance");
		try {
			baseCurdDao.save(mapCampus);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * database batch save
	 * 
	 * @param mapCampuss
	 */
	public void saveAll(Collection<MapCampus> mapCampuss) {
		// The log message calls size() before the try, so a null collection ends in a
		// NullPointerException that the catch below never logs.
		log.debug("saving MapCampus instance:" + mapCampuss.size());
		try {
			baseCurdDao.saveOrUpdateAll(mapCampuss);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(MapCampus mapCampus) {
		log.debug("deleting MapCampus instance");
		try {
			baseCurdDao.delete(mapCampus);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<MapCampus> mapCampuss) {
		// The same holds here: a null collection fails on size() outside the try, and no delete
		// reaches BaseCrudDao.
		log.debug("batch deleting MapCampus instance:" + mapCampuss.size());
		try {
			baseCurdDao.deleteAll(mapCampuss);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * findById MapCampus
	 * 
	 * @param id
	 *            (Integer)
	 */
	public MapCampus findById(Integer id) {
		log.debug("findById MapCampus");
		try {
			// The Integer id goes to get with the entity class, and the result is cast to
			// MapCampus.
			MapCampus instance = (MapCampus)baseCurdDao.get(MapCampus.class, id);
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
	public List<MapCampus> findByProperty(String propertyName, Object value) {
		log.debug("finding MapCampus instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// Only value is bound to the ? placeholder; propertyName is joined into the query
			// text. For "type" and 1 the query reads "from MapCampus as model where model.type= ?"
			// with params {1}.
			String queryString = "from MapCampus as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	/**
	 * find distinct campus pic paths by property name and property value
	 * @param propertyName
	 * @param value
	 */
	@SuppressWarnings("unchecked")
	public List<String> findPicByProperty(String propertyName, Object value) {
		log.debug("finding MapCampus instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// The select clause returns only the path values, and distinct collapses repeats. If
			// three campuses match and two share one path, two strings come back, in an order the
			// query does not fix.
			String queryString = "select distinct path from MapCampus as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List<MapCampus> findAll() {
		log.debug("finding all MapCampus instances");
		try {
			String queryString = "from MapCampus";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(MapCampus mapCampus) {
		log.debug("attaching dirty MapCampus instance");
		try {
			// Unlike save, this hands the single campus to saveOrUpdate.
			baseCurdDao.saveOrUpdate(mapCampus);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

}
