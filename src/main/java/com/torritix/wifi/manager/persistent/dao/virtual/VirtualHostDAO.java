/*
 * Persists and queries VirtualHost entities by passing entity objects and HQL strings to the
 * injected BaseCrudDao, which does the database work. Each write and lookup logs, delegates, and
 * rethrows any RuntimeException after logging it. findAll can narrow results to one tenant, while
 * getPageHosts always pages over every host. The constants name properties usable with
 * findByProperty.
 */
package com.torritix.wifi.manager.persistent.dao.virtual;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.virtual.VirtualHost;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * DAO operations for domain model VirtualHost.
 */
@Component
public class VirtualHostDAO {
	/**
	 * Every method delegates to this; the class has no other instance state.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(VirtualHostDAO.class);
	//property constants
	public static final String NAME = "name";
	public static final String IP_ADDRESS = "ipAddress";
	public static final String HOST_TYPE = "hostType";
	public static final String STATUS = "status";
	public static final String POLLING_STATUS = "pollingStatus";
	public static final String CPU_NUM = "cpuNum";
	public static final String MEMORY_SIZE = "memorySize";
	
	
	public void save(VirtualHost virtualHost) {
		log.debug("saving VirtualHost instance");
		try {
			baseCurdDao.save(virtualHost);
		} catch (RuntimeException re) {
			// Logged and rethrown unchanged, so the caller still receives the original exception.
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void saveAll(Collection<VirtualHost> virtualHosts){
		// The size in the log line means a null collection throws NullPointerException here; the
		// whole collection then goes to saveOrUpdateAll in one call.
		log.debug("saving VirtualHost instance:"+virtualHosts.size());
		try {
			baseCurdDao.saveOrUpdateAll(virtualHosts);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(VirtualHost virtualHost) {
		log.debug("deleting VirtualHost instance");
		try {
			baseCurdDao.delete(virtualHost);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<VirtualHost> virtualHosts) {
		log.debug("batch deleting VirtualHost instance:"+virtualHosts.size());
		try {
			baseCurdDao.deleteAll(virtualHosts);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public VirtualHost findById(Long id) {
		log.debug("findById VirtualHost");
		try {
			// The cast expects BaseCrudDao.get to return a VirtualHost or null for the given id.
			VirtualHost instance = (VirtualHost)baseCurdDao.get(VirtualHost.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	

	public List<VirtualHost> findByProperty(String propertyName, Object value) {
		log.debug("finding VirtualHost instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// propertyName is concatenated into the HQL while value is bound to ?, so the name
			// must be a real VirtualHost property such as the constants above.
			String queryString = "from VirtualHost as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<VirtualHost> findAll(Integer tenantId) {
		log.debug("finding all VirtualHost instances");
		try {
			String queryString = "from VirtualHost where 1=1 ";
			// A null tenantId returns hosts of every tenant; otherwise " and tenantId=?" is
			// appended and tenantId is bound.
			if(tenantId!=null){
				return baseCurdDao.getListWidthoutWebLimit(queryString+" and tenantId=?", new Object[]{tenantId});
			}else{
				return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
			}
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	
	public void attachDirty(VirtualHost virtualHost) {
		log.debug("attaching dirty VirtualHost instance");
		try {
			// Uses saveOrUpdate, as the other virtual-resource DAOs do for attachDirty.
			baseCurdDao.saveOrUpdate(virtualHost);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	

	/**
	 * Unlike findAll, this takes no tenant and adds no tenant condition, so the page spans all
	 * hosts.
	 */
	public Result getPageHosts() {
		String sql="from VirtualHost where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}
	
}
