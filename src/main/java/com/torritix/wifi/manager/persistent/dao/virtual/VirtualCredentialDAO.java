/*
 * Persists and queries VirtualCredential entities by delegating every operation to the injected
 * BaseCrudDao. The write and lookup methods log, delegate, and rethrow any RuntimeException after
 * logging it. The list and page queries narrow results to one tenant when a tenantId is given and
 * return every tenant's credentials when it is null. The string constants name entity properties
 * that can be used as findByProperty keys.
 */
package com.torritix.wifi.manager.persistent.dao.virtual;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.virtual.VirtualCredential;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * DAO operations for domain model VirtualCredential.
 */
@Component
public class VirtualCredentialDAO {
	/**
	 * Sole collaborator; besides this and the static logger, the DAO keeps no state.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(VirtualCredentialDAO.class);
	//property constants
	public static final String NAME = "name";
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password";
	public static final String PROTOCOL = "protocol";
	public static final String PORT = "port";
	public static final String CREATE_BY = "createBy";


	public void save(VirtualCredential virtualCredential) {
		log.debug("saving VirtualCredential instance");
		try {
			baseCurdDao.save(virtualCredential);
		} catch (RuntimeException re) {
			// The caught exception is rethrown unchanged after logging, so callers see the
			// original failure.
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void saveAll(Collection<VirtualCredential> virtualCredentials){
		// Because size() is called for the log line, a null collection throws NullPointerException
		// before any delegation.
		log.debug("saving VirtualCredential instance:"+virtualCredentials.size());
		try {
			baseCurdDao.saveOrUpdateAll(virtualCredentials);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(VirtualCredential virtualCredential) {
		log.debug("deleting VirtualCredential instance");
		try {
			baseCurdDao.delete(virtualCredential);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<VirtualCredential> virtualCredentials) {
		log.debug("batch deleting VirtualCredential instance:"+virtualCredentials.size());
		try {
			baseCurdDao.deleteAll(virtualCredentials);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public VirtualCredential findById(Long id) {
		log.debug("findById VirtualCredential");
		try {
			// The cast expects BaseCrudDao.get to return a VirtualCredential or null for the given
			// id.
			VirtualCredential instance = (VirtualCredential)baseCurdDao.get(VirtualCredential.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	
	public List<VirtualCredential> findByProperty(String propertyName, Object value) {
		log.debug("finding VirtualCredential instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// Only the value is bound; propertyName becomes part of the HQL text, so it must be an
			// existing VirtualCredential property such as the constants above.
			String queryString = "from VirtualCredential as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<VirtualCredential> findAll(Integer tenantId) {
		log.debug("finding all VirtualCredential instances");
		try {
			String sql = "from VirtualCredential where 1=1 ";
			// A null tenantId applies no tenant filter. Otherwise the same base query gets an
			// extra tenantId condition, with the id as its only parameter.
			if(tenantId!=null){
				return baseCurdDao.getListWidthoutWebLimit(sql+" and tenantId=? ", new Object[]{tenantId});
			}else{
				return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{});
			}
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	
	public void attachDirty(VirtualCredential virtualCredential) {
		log.debug("attaching dirty VirtualCredential instance");
		try {
			// Delegates to saveOrUpdate rather than update, matching the saveOrUpdateAll call used
			// by saveAll.
			baseCurdDao.saveOrUpdate(virtualCredential);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}


	/**
	 * Paged counterpart of findAll with the same rule that null means all tenants; the page comes
	 * back as a Result from BaseCrudDao.
	 */
	public Result getPageCredentials(Integer tenantId) {
		String sql="from VirtualCredential where 1=1 ";
		if(tenantId!=null){
			return baseCurdDao.getPageListBySql(sql+" and tenantId=? ", new Object[]{tenantId});
		}else{
			return baseCurdDao.getPageListBySql(sql, new Object[]{});
		}
	}
	
}
