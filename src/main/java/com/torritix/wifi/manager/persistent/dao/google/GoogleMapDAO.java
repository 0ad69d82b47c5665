/*
 * A Spring component that persists and queries GoogleMap entities by delegating each operation to
 * the injected BaseCrudDao. Saves, deletes and attachDirty pass the entity or collection straight
 * through. findById loads a row by its String key, and findByProperty and findAll run HQL built
 * here. Each delegating call sits in a try block that logs a RuntimeException at error level and
 * rethrows it, so the exception still reaches the caller. Apart from the injected DAO and the
 * logger, the class holds nothing.
 */
package com.torritix.wifi.manager.persistent.dao.google;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.google.GoogleMap;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GoogleMapDAO {
    @Autowired
    private BaseCrudDao baseCurdDao;
    private static final Logger log = Logger.getLogger(GoogleMapDAO.class);

    /**
     * These are GoogleMap property names, including id, tenantId and the creator fields, for use
     * as the propertyName argument of findByProperty.
     */
    public static final String ID="id";
    public static final String TYPE="type";
    public static final String TOOLTIP="tooltip";
    public static final String STATUS="status";
    public static final String SCOLOR="scolor";
    public static final String FROM="from";
    public static final String LONGITUDE="longitude";
    public static final String LATITUDE="latitude";
    public static final String ZOOM="zoom";
    public static final String TENANT_ID="tenantId";
    public static final String CREATE_ID="createId";
    public static final String CREATE_BY="createBy";

    public void save(GoogleMap googleMap) {
        log.debug("saving GoogleMap instance");
        try {
        	baseCurdDao.save(googleMap);

        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    public void saveAll(Collection<GoogleMap> googleMaps) {
        // Because size() runs before the try block, a null collection fails with
        // NullPointerException without being logged by the catch.
        log.debug("saving GoogleMap instance:" + googleMaps.size());
        try {
        	// A batch saveOrUpdateAll, matching the single-entity saveOrUpdate in attachDirty
        	// rather than the save call in save.
        	baseCurdDao.saveOrUpdateAll(googleMaps);

        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    public void delete(GoogleMap googleMap) {
        log.debug("deleting GoogleMap instance");
        try {
        	baseCurdDao.delete(googleMap);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public void deleteAll(Collection<GoogleMap> googleMaps) {
        // The count is logged before the batch delete, and "delete successful" is logged only if
        // deleteAll returns without throwing.
        log.debug("batch deleting GoogleMap instance:" + googleMaps.size());
        try {
        	baseCurdDao.deleteAll(googleMaps);

            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public GoogleMap findById(String id) {
        log.debug("findById GoogleMap");
        try {
            // The key is a String, and the object returned by get is cast to GoogleMap.
            GoogleMap instance = (GoogleMap) baseCurdDao.get(GoogleMap.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    public List<GoogleMap> findByProperty(String propertyName, Object value) {
        log.debug("finding GoogleMap instance with property: " + propertyName
                + ", value: " + value);
        try {
            // The property name becomes part of the HQL text and the value is bound to the one
            // "?". For example, TENANT_ID with value "t1" gives "from GoogleMap as model where
            // model.tenantId= ?", with "t1" bound.
            String queryString = "from GoogleMap as model where model."
                    + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString,value);
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }

    public List<GoogleMap> findAll() {
        log.debug("finding all GoogleMap instances");
        try {
            // An unfiltered query that returns all GoogleMap rows via the same no-limit list call.
            String queryString = "from GoogleMap";
            return baseCurdDao.getListWidthoutWebLimit(queryString);
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }


	public void attachDirty(GoogleMap googleMap) {
		log.debug("attaching dirty GoogleMap instance");
		try {
			// Delegates to saveOrUpdate instead of the save call used by save.
			baseCurdDao.saveOrUpdate(googleMap);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
    }

}
