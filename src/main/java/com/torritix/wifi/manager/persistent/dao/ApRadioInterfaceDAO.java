/*
 * Persists and queries ApRadioInterface entities through the shared BaseCrudDao. Each operation
 * logs at debug level, delegates one call, and on a RuntimeException logs the error and rethrows
 * it unchanged, so callers still see the failure. findByProperty builds HQL from a property name,
 * so it checks the name against isPropertyPath first and binds the value as a parameter. The
 * public constants are property names meant for that lookup.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApRadioInterfaceDAO
{

    @Autowired
    private BaseCrudDao baseCurdDao;

    private static final Logger log = Logger.getLogger(ApRadioInterfaceDAO.class);

	/**
	 * Entity property names for findByProperty; each one passes isPropertyPath.
	 */
	public static final String RADIO_INDEX = "radioIndex";
	public static final String MAC_ADDRESS = "macAddress";
	public static final String MODE = "mode";
	public static final String CHANNEL = "channel";
	public static final String TRANSMITTED_POWER = "transmittedPower";
	public static final String CHANNEL_BANDWIDTH = "channelBandwidth";
    
    public void save(ApRadioInterface apradioInterface) {
        log.debug("saving ApRadioInterface instance");
        try {
        	baseCurdDao.save(apradioInterface);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * The size() call in the log line runs before the try, so a null collection throws a
     * NullPointerException that is not logged as a save failure.
     */
    public void saveAll(Collection<ApRadioInterface> apradioInterfaces) {
        log.debug("saving ApRadioInterface instance:"+apradioInterfaces.size());
        try {
        	// saveOrUpdateAll rather than save, so a collection can mix new and existing radio
        	// interfaces.
        	baseCurdDao.saveOrUpdateAll(apradioInterfaces);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(ApRadioInterface apradioInterface) {
        log.debug("deleting ApRadioInterface instance");
        try {
        	baseCurdDao.delete(apradioInterface);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    
    /**
     * As in saveAll, a null collection fails on size() before the delete is attempted.
     */
    public void deleteAll(Collection<ApRadioInterface> apradioInterfaces) {
        log.debug("batch deleting ApRadioInterface instance:"+apradioInterfaces.size());
        try {
        	baseCurdDao.deleteAll(apradioInterfaces);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    public ApRadioInterface findById( java.lang.Long id) {
        log.debug("findById ApRadioInterface");
        try {
            ApRadioInterface instance = (ApRadioInterface) baseCurdDao
                    .get(ApRadioInterface.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * With RADIO_INDEX and a value of 1 the query is "from ApRadioInterface as model where
     * model.radioIndex= ?", bound to [1]; the check rejects names such as "mode desc" before they
     * reach the HQL.
     */
    @SuppressWarnings("unchecked")
	public List<ApRadioInterface> findByProperty(String propertyName, Object value) {
      log.debug("finding ApRadioInterface instance with property: "
            + propertyName + ", value: " + value);
      try {
         if (!isPropertyPath(propertyName)) {
            throw new IllegalArgumentException("Invalid property name: " + propertyName);
         }
         String queryString = "from ApRadioInterface as model where model."
         						+ propertyName + "= ?";
		 // getListWidthoutWebLimit is used rather than a paged call, as it also is in findAll.
		 return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{value});
      } catch (RuntimeException re) {
         log.error("find by property name failed", re);
         throw re;
      }
	}

    @SuppressWarnings("unchecked")
	public List<ApRadioInterface> findAll() {
		log.debug("finding all ApRadioInterface instances");
		try {
			String queryString = "from ApRadioInterface";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[0]);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

    /**
     * Accepts one or more Java identifiers joined by dots, such as "channel" or "ap.nodeId". The
     * -1 limit keeps empty parts, so "a.", ".a" and "a..b" are rejected, and null, empty text or
     * any space or symbol fails too.
     */
    private static boolean isPropertyPath(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * saveOrUpdate inserts or updates depending on the instance's state, unlike save.
     */
    public void attachDirty(ApRadioInterface apradioInterface) {
        log.debug("attaching dirty ApRadioInterface instance");
        try {
        	baseCurdDao.saveOrUpdate(apradioInterface);
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }
}
