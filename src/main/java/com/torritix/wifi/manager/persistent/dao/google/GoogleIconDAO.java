/*
 * A Spring component that stores and looks up GoogleIcon entities by passing each call to the
 * injected BaseCrudDao. The write methods hand the entity or collection straight through. The
 * finders either load a row by id or run an HQL string built here. Every call to the DAO is
 * wrapped so that a RuntimeException is logged at error level and then rethrown unchanged, which
 * means callers still see the failure. The class keeps no state apart from the injected DAO and
 * its logger.
 */
package com.torritix.wifi.manager.persistent.dao.google;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.google.GoogleIcon;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GoogleIconDAO {
    @Autowired
    private BaseCrudDao baseCurdDao;
    private static final Logger log = Logger.getLogger(GoogleIconDAO.class);
    /**
     * These are entity property names, meant to be passed as propertyName to findByProperty, which
     * inserts the name as text after "model." in the HQL.
     */
    public static final String TYPE = "type";
    public static final String LABEL = "label";
    public static final String TOOLTIP = "tooltip";
    public static final String STATUS = "status";
    public static final String SCOLOR = "scolor";
    public static final String FROM = "from";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    

    public void save(GoogleIcon googleIcon) {
        log.debug("saving GoogleIcon instance");
        try {
        	baseCurdDao.save(googleIcon);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void saveAll(Collection<GoogleIcon> googleIcons) {
        // size() is called before the try block, so a null collection throws NullPointerException
        // here and never reaches the error log in the catch.
        log.debug("saving GoogleIcon instance:" + googleIcons.size());
        try {
        	// This goes through saveOrUpdateAll, the batch form of the saveOrUpdate call used by
        	// attachDirty, not the plain save call used by save.
        	baseCurdDao.saveOrUpdateAll(googleIcons);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(GoogleIcon googleIcon) {
        log.debug("deleting GoogleIcon instance");
        try {
        	baseCurdDao.delete(googleIcon);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public void deleteAll(Collection<GoogleIcon> googleIcons) {
        log.debug("batch deleting GoogleIcon instance:" + googleIcons.size());
        try {
        	baseCurdDao.deleteAll(googleIcons);
            
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public GoogleIcon findById(String id) {
        log.debug("findById GoogleIcon");
        try {
            // The String id is handed to get together with the entity class, and the returned
            // object is cast to GoogleIcon.
            GoogleIcon instance = (GoogleIcon) baseCurdDao.get(GoogleIcon.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    public List<GoogleIcon> findByProperty(String propertyName, Object value) {
        log.debug("finding GoogleIcon instance with property: " + propertyName
                + ", value: " + value);
        try {
            // For example, propertyName "status" with value 1 produces "from GoogleIcon as model
            // where model.status= ?", and 1 is bound to the single placeholder; only the value is
            // bound as a parameter.
            String queryString = "from GoogleIcon as model where model."
                    + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString,value);
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }

    public List<GoogleIcon> findAll() {
        log.debug("finding all GoogleIcon instances");
        try {
            String queryString = "from GoogleIcon";
            // There is no where clause, so this returns every GoogleIcon row through the same
            // unlimited list call that findByProperty uses.
            return baseCurdDao.getListWidthoutWebLimit(queryString);
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }

    
	public void attachDirty(GoogleIcon googleIcon) {
		log.debug("attaching dirty GoogleIcon instance");
		try {
			// This uses saveOrUpdate rather than the save call used by save.
			baseCurdDao.saveOrUpdate(googleIcon);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
    }

}
