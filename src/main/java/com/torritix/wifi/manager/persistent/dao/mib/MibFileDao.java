/*
 * Stores, updates and queries MibFile entities through an injected BaseCrudDao, including lookups
 * by parent id and by text within a parent. Most methods log at debug and, on a RuntimeException,
 * log the error and rethrow it unchanged. Queries are HQL strings with positional parameters.
 */
package com.torritix.wifi.manager.persistent.dao.mib;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.mib.MibFile;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MibFileDao {
	
	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private static final Logger log = Logger.getLogger(MibFileDao.class);
	
	public void save(MibFile mib) {
        log.debug("saving MibFile instance");
        try {
            baseCurdDao.save(mib);
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
	
	public void delete(MibFile mib){
        log.debug("deleting MibFile instance");
        try {
        	baseCurdDao.delete(mib);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
	}
	
	public void update(MibFile mib){
        log.debug("updating MibFile instance");
        try {
        	baseCurdDao.update(mib);
            log.debug("update successful");
        } catch (RuntimeException re) {
            log.error("update failed", re);
            throw re;
        }
	}
	
	public MibFile findById(String id){
		 log.debug("findById MibFile");
         try {
        	 // The string id is parsed with Long.valueOf; a null or non-numeric id raises
        	 // NumberFormatException, which the catch logs and rethrows.
        	 MibFile instance = (MibFile) baseCurdDao.get(
                     MibFile.class, Long.valueOf(id));
             return instance;
         } catch (RuntimeException re) {
             log.error("get failed", re);
             throw re;
         }
	}
	
	public List<MibFile> findByProperty(String field, Object value){
		 log.debug("findByProperty MibFile");
         try {
               // field is placed into the HQL text as-is and must name a mapped MibFile property;
               // only value is bound. Unlike MibConfigDao.findByProperty, every match is returned
               // rather than just the first.
               String queryString = "from MibFile where " + field + " = ?";

         return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
          } catch (RuntimeException re) {
               log.error("get failed", re);
               throw re;
          }
	}
	
	public List<MibFile> findAll(){
		 log.debug("findById MibFile");
         try {
               // No order by clause, so the row order is whatever the query returns.
               String queryString = "from MibFile";

         return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[0]);
          } catch (RuntimeException re) {
               log.error("get failed", re);
               throw re;
          }
	}
	
	public MibFile findMibFileForExist(Long parentId, String name){
		log.debug("findByProperty MibFile");
        try {
              // The argument order {name, parentId} matches the placeholders, so name is compared
              // against the text property.
              String queryString = "from MibFile where text = ? and parentId = ?";

        List<MibFile> files =  baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{name, parentId});
        // An empty result gives null; otherwise only the first of possibly several matches is
        // returned.
        if(files.size() <= 0)
        	return null;
        else 
        	return files.get(0);
         } catch (RuntimeException re) {
              log.error("get failed", re);
              throw re;
         }
	}
	
	/**
	 * This overload returns every MibFile under the given parentId, not just one.
	 */
	public List<MibFile> findMibFileForExist(Long parentId){
		log.debug("findByProperty MibFile");
        try {
              String queryString = "from MibFile where parentId = ?";

        return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{parentId});
         } catch (RuntimeException re) {
              log.error("get failed", re);
              throw re;
         }
	}
}
