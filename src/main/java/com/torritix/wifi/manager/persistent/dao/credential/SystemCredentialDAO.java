/*
 * Persists and queries SystemCredential records through the injected BaseCrudDao, using the same
 * pattern: log, delegate, and on a RuntimeException log and rethrow. Besides single and bulk
 * writes, it looks records up by primary key, by a comma-separated id string, or by any named
 * property, and it lists all records as a page. The public constants hold entity property names
 * for use as the propertyName argument of findByProperty.
 */
package com.torritix.wifi.manager.persistent.dao.credential;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A data access object (DAO) providing persistence and search support for SystemCredential entities.
 * 
 * @see com.torritix.wifi.manager.persistent.eo.credential.SystemCredential
 */
@Component
public class SystemCredentialDAO {

	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(SystemCredentialDAO.class);

	// property constants
	public static final String CREDENTIAL_NAME="credentialName";
	/**
	 * These strings, with CREDENTIAL_NAME above, are spliced into HQL by findByProperty, so each
	 * must match a mapped property name exactly.
	 */
	public static final String DESCRIPTION="description";
	public static final String SNMP_VERSION="snmpVersion";
	public static final String SNMP_PORT="snmpPort";
	public static final String READ_COMMUNIT="readCommunit";
	public static final String WRITE_COMMUNIT="writeCommunit";
	
	public void save(SystemCredential systemCredential) {
		log.debug("saving SystemCredential instance");
		try {
			baseCurdDao.save(systemCredential);
		}
		catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void saveAll(Collection<SystemCredential> systemCredentials) {
		// A null collection fails here, before the try, so the error is not logged.
		log.debug("saving SystemCredential instance:" + systemCredentials.size());
		try {
			baseCurdDao.saveOrUpdateAll(systemCredentials);
		}
		catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(SystemCredential systemCredential) {
		log.debug("deleting SystemCredential instance");
		try {
			// Unlike NodeCredentialDAO.delete, there is no null check, so a null argument goes
			// straight to baseCurdDao.
			baseCurdDao.delete(systemCredential);
			log.debug("delete successful");
		}
		catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	

	public void deleteAll(Collection<SystemCredential> systemCredentials) {
		log.debug("batch deleting SystemCredential instance:" + systemCredentials.size());
		try {
			baseCurdDao.deleteAll(systemCredentials);
			log.debug("delete successful");
		}
		catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

    public SystemCredential findById(Long id) {
        log.debug("findById SystemCredential");
        try {
            // Looks the record up by primary key through the generic get and casts the result to
            // SystemCredential.
            SystemCredential instance = (SystemCredential) baseCurdDao.get(SystemCredential.class, id);
            return instance;
        }
        catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    

	public List<SystemCredential> findByIds(String ids) {
		log.debug("get SystemCredential By Ids:" + ids);
		// A null or blank string returns an empty list without running any query.
		if (StringUtils.isBlank(ids)) {
			return new ArrayList<SystemCredential>(0);
		}
		StringBuffer sql = new StringBuffer("from SystemCredential e where 1=1 and e.credentialId in(");
		List<Long> paras = new ArrayList<Long>();
		// Example: "3,,7" splits into "3", "" and "7". The blank part is skipped, so the query
		// gets two "?," markers and the parameters are [3, 7].
		for (String id : ids.split(",")) {
			if (StringUtils.isBlank(id)) {
				continue;
			}
			sql.append("?,");
			// Long.valueOf does not trim, so a part such as " 7" throws NumberFormatException;
			// nothing here catches or logs it.
			paras.add(Long.valueOf(id));
		}
		// drop the trailing comma before closing the IN list
		String toString = sql.substring(0, sql.length() - 1);
		// The parameter array is bound to the ? markers in the same order they were appended.
		return baseCurdDao.getListWidthoutWebLimit(toString + ")", paras.toArray());
	}

	public List<SystemCredential> findByProperty(String propertyName, Object value) {
		log.debug("finding SystemCredential instance with property: " + propertyName + ", value: " + value);
		try {
			// Only value is bound as a parameter; propertyName becomes query text, so it should be
			// one of the constants above.
			String queryString = "from SystemCredential as model where model." + propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, value);
		}
		catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	public List<SystemCredential> findAll() {
		log.debug("finding all SystemCredential instances");
		try {
			String queryString = "from SystemCredential";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		}
		catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	

	public void attachDirty(SystemCredential systemCredential) {
		log.debug("attaching dirty SystemCredential instance");
		try {
			// Uses saveOrUpdate, whereas save above uses the plain save call.
			baseCurdDao.saveOrUpdate(systemCredential);
		}
		catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageCredentail() {
		// Selects every SystemCredential; getPageListBySql returns it as a paged Result, with no
		// error logging on failure.
		String sql = "from SystemCredential where 1=1 ";
		return baseCurdDao.getPageListBySql(sql);
	}
}
