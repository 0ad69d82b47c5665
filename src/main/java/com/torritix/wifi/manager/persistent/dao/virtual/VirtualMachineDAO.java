/*
 * Persists and queries VirtualMachine entities through the injected BaseCrudDao. The write and
 * lookup methods share one pattern: log at debug, delegate, and on a RuntimeException log at error
 * and rethrow it. Unlike the host and credential DAOs, findAll and the page query take no tenant
 * and cover every machine. The constants name properties usable with findByProperty.
 */
package com.torritix.wifi.manager.persistent.dao.virtual;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.virtual.VirtualMachine;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * DAO operations for domain model VirtualMachine.
 */
@Component
public class VirtualMachineDAO {
	/**
	 * Sole collaborator; all persistence calls in this class go through it.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(VirtualMachineDAO.class);
	//property constants
	public static final String NAME = "name";
	public static final String OS_NAME = "osName";
	public static final String IOS_IMAGE = "iosImage";
	public static final String CPU_NUMBER = "cpuNumber";
	public static final String MEMORY_SIZE = "memorySize";
	public static final String POWER_STATUS = "powerStatus";
	public static final String DESCRIPTION = "description";
	
	
	public void save(VirtualMachine virtualMachine) {
		log.debug("saving VirtualMachine instance");
		try {
			baseCurdDao.save(virtualMachine);
		} catch (RuntimeException re) {
			// Rethrows the same exception after logging, so callers still see the original
			// failure.
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void saveAll(Collection<VirtualMachine> virtualMachines){
		// A null collection fails on size() in this log line before saveOrUpdateAll is called.
		log.debug("saving VirtualMachine instance:"+virtualMachines.size());
		try {
			baseCurdDao.saveOrUpdateAll(virtualMachines);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(VirtualMachine virtualMachine) {
		log.debug("deleting VirtualMachine instance");
		try {
			baseCurdDao.delete(virtualMachine);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<VirtualMachine> virtualMachines) {
		log.debug("batch deleting VirtualMachine instance:"+virtualMachines.size());
		try {
			baseCurdDao.deleteAll(virtualMachines);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public VirtualMachine findById(Long id) {
		log.debug("findById VirtualMachine");
		try {
			// The cast expects BaseCrudDao.get to return a VirtualMachine or null for the id.
			VirtualMachine instance = (VirtualMachine)baseCurdDao.get(VirtualMachine.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	

	public List<VirtualMachine> findByProperty(String propertyName, Object value) {
		log.debug("finding VirtualMachine instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// The property name is spliced into the HQL text and only the value is bound, so
			// propertyName must be an existing VirtualMachine property such as the constants
			// above.
			String queryString = "from VirtualMachine as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<VirtualMachine> findAll() {
		log.debug("finding all VirtualMachine instances");
		try {
			// No tenant condition and no parameters, so every VirtualMachine row is returned.
			String queryString = "from VirtualMachine";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	
	public void attachDirty(VirtualMachine virtualMachine) {
		log.debug("attaching dirty VirtualMachine instance");
		try {
			// Delegates to saveOrUpdate, the single-entity counterpart of the saveOrUpdateAll used
			// by saveAll.
			baseCurdDao.saveOrUpdate(virtualMachine);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}


	/**
	 * Returns a Result page from BaseCrudDao over all machines, with no filter beyond the 1=1
	 * condition.
	 */
	public Result getPageMachines() {
		String  sql="from VirtualMachine where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}
	
}
