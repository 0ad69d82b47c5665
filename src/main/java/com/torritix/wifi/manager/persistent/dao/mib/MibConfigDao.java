/*
 * Stores and looks up MibConfig entities through an injected BaseCrudDao. Every method logs at
 * debug, delegates one call, and on a RuntimeException logs it and rethrows the same exception, so
 * callers still see every failure. Lookups build HQL text and pass their values as a positional
 * parameter array.
 */
package com.torritix.wifi.manager.persistent.dao.mib;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.mib.MibConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MibConfigDao {
	
	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private static final Logger log = Logger.getLogger(MibConfigDao.class);
	
	public void save(MibConfig mib) {
        log.debug("saving MibConfig instance");
        try {
            baseCurdDao.save(mib);
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
	
	public void saveAll(List<MibConfig> mibs) {
        log.debug("saving MibConfigs instance");
        try {
            // Unlike save, the whole list goes through saveOrUpdateAll in a single call.
            baseCurdDao.saveOrUpdateAll(mibs);
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
	
	public void delete(MibConfig mib){
        log.debug("deleting MibConfig instance");
        try {
        	baseCurdDao.delete(mib);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
	}
	
	public void deleteAll(List<MibConfig> mibs){
        log.debug("deleting MibConfigs instance");
        try {
        	baseCurdDao.deleteAll(mibs);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
	}

	public MibConfig findById(String id){
		 log.debug("findById MibConfig");
         try {
        	 // Long.valueOf parses the string id; a null or non-numeric id throws
        	 // NumberFormatException, which is a RuntimeException and so is logged and rethrown
        	 // here.
        	 MibConfig instance = (MibConfig) baseCurdDao.get(
                     MibConfig.class, Long.valueOf(id));
             return instance;
         } catch (RuntimeException re) {
             log.error("get failed", re);
             throw re;
         }
	}
	
	public List<MibConfig> findAll(){
		log.debug("findById MibConfig");
        try {
            // Ordering by id ascending gives callers the same sequence on every call.
            String queryString = "from MibConfig order by id asc";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[0]);
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
	}
	
	public MibConfig findByProperty(String propertyName, Object value) {
        log.debug("finding MibConfig instance with property: " + propertyName
                + ", value: " + value);
        try {
            // propertyName is placed into the HQL text as-is, so it must be a mapped MibConfig
            // property; only the value is bound. For example ("name", "x") yields "from MibConfig
            // as model where model.name= ?" with parameter "x".
            String queryString = "from MibConfig as model where model."
                    + propertyName + "= ?";
            List<Object> params = new ArrayList<Object>();
            params.add(value);
            List<MibConfig> list = baseCurdDao.getListWidthoutWebLimit(queryString, params.toArray()); 
            // Only the first match is returned; a null or empty result list yields null.
            if (list != null && list.size() > 0)
                return list.get(0);
            else
                return null;
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }
}
