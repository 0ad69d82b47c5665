/*
 * Persists and queries Tenant entities through the injected BaseCrudDao. It supports single and
 * batch save or delete, lookup by Integer id, by named property or all rows, and a paged Result
 * covering all tenants. Each method wraps one baseCurdDao call and logs, then rethrows, any
 * RuntimeException unchanged.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.Tenant;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TenantDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger
			.getLogger(TenantDAO.class);
	/**
	 * Tenant property names. findByProperty(TENANT_NAME, v) builds "from Tenant as model where
	 * model.tenantName= ?" with v bound to the placeholder.
	 */
	public static final String TENANT_NAME = "tenantName";
	public static final String CONTACT = "contact";
	public static final String EMAIL = "email";
	public static final String PHONE = "phone";
	public static final String ADDRESS1 = "address1";
	public static final String ADDRESS2 = "address2";
	public static final String SECURITY_POLICY = "securityPolicy";
	public static final String TENANT_TYPE = "tenantType";
	public static final String CREATE_BY = "createBy";

	public void save(Tenant tenant) {
		log.debug("saving Tenant instance");
		try {
			baseCurdDao.save(tenant);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * Batch writes go through saveOrUpdateAll. A null collection fails on size() before the try
	 * block, so it is not logged.
	 */
	public void saveAll(Collection<Tenant> tenants){
		log.debug("saving Tenant instance:"+tenants.size());
		try {
			baseCurdDao.saveOrUpdateAll(tenants);;
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(Tenant tenant) {
		log.debug("deleting Tenant instance");
		try {
			baseCurdDao.delete(tenant);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * As with saveAll, the size is read before the try block, so a null collection fails outside
	 * the handler.
	 */
	public void deleteAll(Collection<Tenant> tenants){
		log.debug("batch deleting Tenant instance:"+tenants.size());
		try {
			baseCurdDao.deleteAll(tenants);;
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * The key is an Integer, so the caller must pass that type.
	 */
	public Tenant findById(java.lang.Integer id) {
		log.debug("findById Tenant");
		try {
			Tenant instance = (Tenant) baseCurdDao.get(
					Tenant.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * propertyName is spliced into the query text, and only value is bound as a parameter.
	 */
	public List<Tenant> findByProperty(String propertyName, Object value) {
		log.debug("finding Tenant instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from Tenant as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<Tenant> findAll() {
		log.debug("finding all Tenant instances");
		try {
			String queryString = "from Tenant";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(Tenant tenant) {
		log.debug("attaching dirty Tenant instance");
		try {
			baseCurdDao.saveOrUpdate(tenant);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * Only this method returns a Result. It passes the query to getPageListBySql with no
	 * parameters and no paging arguments, so the page returned is decided inside that call.
	 */
	public Result getPageResult() {
		try {
			String queryString = "from Tenant node where 1=1";
			return baseCurdDao.getPageListBySql(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
}
