/*
 * Saves and reads ConfigSystem entities, looking up a tenant's entry by tenantId and taking the
 * first match. It also deletes every row of a named table, through SQL or HQL. Both delete methods
 * build "delete from" plus the name, wrap it in a PagedStatement with the current Limit from
 * ContextContainer, and run the query and parameters that PagedStatement yields.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.PagedStatement;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigSystemDao {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(ConfigSystemDao.class);

	public void saveOrUpdate(ConfigSystem configSystem) {
		log.debug("saving ConfigSystem instance");
		try {
			baseCurdDao.saveOrUpdate(configSystem);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public ConfigSystem findById(java.lang.Integer configId) {
		log.debug("findById ConfigSystem");
		try {
			ConfigSystem instance = (ConfigSystem) baseCurdDao.get(
					ConfigSystem.class, configId);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	public ConfigSystem findByTenantId(Integer tenantId) {
		log.debug("findById ConfigSystem");
		try {
			List<ConfigSystem> listCofigs = null;
			// A null tenantId needs its own "is null" query, because "tenantId = ?" with a null
			// parameter matches no row in SQL. Otherwise findByProperty binds the id.
			if(tenantId == null)
			{
				String sql = "from ConfigSystem where tenantId is null";
				listCofigs = (List<ConfigSystem>) baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{});
			}
			else
			{
				listCofigs = findByProperty("tenantId", tenantId);
			}
			
			// Returns null when nothing matches. When several rows match, it returns the first:
			// two rows for tenant 4 give the one listed first.
			if(listCofigs.size() <= 0)
				return null;
			else
				return listCofigs.get(0);
			
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<ConfigSystem> findByProperty(String propertyName, Object value) {
		log.debug("finding ConfigSystem instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from ConfigSystem as model where model."
					+ propertyName + "= ?";
			return (List<ConfigSystem>) baseCurdDao.getListWidthoutWebLimit(
					queryString, new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	/**
	 * Executes the statement PagedStatement derives from "delete from " + tableName and the
	 * current Limit, with its bound parameters, rather than the raw string. The update result is
	 * discarded.
	 */
	public void deleteDataByJDBC(String tableName) {
		String sql = "delete from " + tableName;
		Limit limit = ContextContainer.getCurrentLimit();
		PagedStatement pageSta = new PagedStatement(sql, limit, null);
		baseCurdDao.updateBySql(pageSta.getQuerySQL(),
				pageSta.getBoundParams());
	}

	/**
	 * Builds the statement the same way as deleteDataByJDBC but runs it as HQL, where tableName
	 * must be an entity name. Returns the int reported by updateByHql.
	 */
	public int deleteDataByHql(String tableName) {
		String sql = "delete from " + tableName;
		Limit limit = ContextContainer.getCurrentLimit();
		PagedStatement pageSta = new PagedStatement(sql, limit, null);
		log.debug("deleteByHql:" + pageSta.getQuerySQL() + ":"
				+ pageSta.getBoundParams().length);
		return baseCurdDao.updateByHql(pageSta.getQuerySQL(),
				pageSta.getBoundParams());
	}

}
