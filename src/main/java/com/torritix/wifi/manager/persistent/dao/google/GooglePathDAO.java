/*
 * A Spring component that persists and queries GooglePath entities through the injected
 * BaseCrudDao. The write methods forward the path or collection unchanged. The read methods load
 * by a String id or run HQL text assembled here. Every forwarded call catches RuntimeException,
 * logs it at error level and rethrows the same exception, so failures still propagate to the
 * caller. The component keeps no state beyond the injected DAO and the logger.
 */
package com.torritix.wifi.manager.persistent.dao.google;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.google.GooglePath;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GooglePathDAO {
    @Autowired
    private BaseCrudDao baseCurdDao;
    private static final Logger log = Logger.getLogger(GooglePathDAO.class);

    /**
     * These are GooglePath property names, including the fromIcon and toIcon links, meant to be
     * passed as propertyName to findByProperty.
     */
    public static final String TYPE = "type";
    public static final String TOOLTIP = "tooltip";
    public static final String STATUS = "status";
    public static final String SCOLOR = "scolor";
    public static final String ALPHA = "alpha";
    public static final String WEIGHT = "weight";
    public static final String ALARM = "alarm";
    public static final String FROM_ICON = "fromIcon";
    public static final String TO_ICON = "toIcon";

    public void save(GooglePath googlePath) {
        log.debug("saving GooglePath instance");
        try {
            baseCurdDao.save(googlePath);

        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    public void saveAll(Collection<GooglePath> googlePaths) {
        // This line runs outside the try block, so a null collection raises NullPointerException
        // without the error log.
        log.debug("saving GooglePath instance:" + googlePaths.size());
        try {
            // saveOrUpdateAll is the batch form of the saveOrUpdate call in attachDirty, not of
            // save.
            baseCurdDao.saveOrUpdateAll(googlePaths);

        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    public void delete(GooglePath googlePath) {
        log.debug("deleting GooglePath instance");
        try {
            baseCurdDao.delete(googlePath);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public void deleteAll(Collection<GooglePath> googlePaths) {
        // The batch size is logged before deleteAll runs, and success is logged only when the call
        // returns normally.
        log.debug("batch deleting GooglePath instance:" + googlePaths.size());
        try {
            baseCurdDao.deleteAll(googlePaths);

            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public GooglePath findById(String id) {
        log.debug("findById GooglePath");
        try {
            // The path is looked up by its String key, and the result of get is cast to
            // GooglePath.
            GooglePath instance = (GooglePath) baseCurdDao.get(GooglePath.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    public List<GooglePath> findByProperty(String propertyName, Object value) {
        log.debug("finding GooglePath instance with property: " + propertyName
                + ", value: " + value);
        try {
            // For example, WEIGHT with value 3 produces "from GooglePath as model where
            // model.weight= ?" with 3 bound; the name is spliced in as text and only the value is
            // a parameter.
            String queryString = "from GooglePath as model where model."
                    + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, value);
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }

    public List<GooglePath> findAll() {
        log.debug("finding all GooglePath instances");
        try {
            String queryString = "from GooglePath";
            // Returns every GooglePath row, since the query has no condition.
            return baseCurdDao.getListWidthoutWebLimit(queryString);
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }


	public void attachDirty(GooglePath googlePath) {
		log.debug("attaching dirty GooglePath instance");
		try {
			// Uses saveOrUpdate, unlike save, which calls save on the DAO.
			baseCurdDao.saveOrUpdate(googlePath);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
    }

}
