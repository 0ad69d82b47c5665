/*
 * Data access for dashboards. It persists DashboardConfig entities and reads their related rows:
 * view parameters and view targets by view id, and dashboard parameters and target nodes by
 * dashboard id. Writes and basic lookups log, delegate to the injected BaseCrudDao, and on a
 * RuntimeException log and rethrow. The queries for related rows and the page listing call
 * baseCurdDao directly, without that error logging. saveAll and deleteAll accept Collection<?>, so
 * batches are not limited to DashboardConfig.
 */
package com.torritix.wifi.manager.persistent.dao.dashboard;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashViewParam;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashViewTarget;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardConfig;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardParam;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardConfigDao {

	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(DashboardConfigDao.class);

	public void save(DashboardConfig dashboardConfig) {
		log.debug("saving DashboardConfig instance");
		try {
			baseCurdDao.save(dashboardConfig);
		}
		catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * Collection<?> lets callers pass any persistent entities, for example a list of
	 * DashboardParam rows, not only DashboardConfig. A null argument fails at size() before the
	 * try.
	 */
	public void saveAll(Collection<?> dashboardConfigs) {
		log.debug("saving DashboardConfig instance:" + dashboardConfigs.size());
		try {
			baseCurdDao.saveOrUpdateAll(dashboardConfigs);
		}
		catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(DashboardConfig dashboardConfig) {
		log.debug("deleting DashboardConfig instance");
		try {
			// There is no null check here, so a null argument goes straight to baseCurdDao.delete.
			baseCurdDao.delete(dashboardConfig);
			log.debug("delete successful");
		}
		catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	

	public void deleteAll(Collection<?> dashboardConfigs) {
		log.debug("batch deleting DashboardConfig instance:" + dashboardConfigs.size());
		try {
			// Removes everything in the collection in one delegated call, whatever entity types it
			// holds.
			baseCurdDao.deleteAll(dashboardConfigs);
			log.debug("delete successful");
		}
		catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

    public DashboardConfig findById(Long id) {
        log.debug("findById DashboardConfig:" + id);
        try {
            // Looks the record up by primary key through the generic get, with a cast to
            // DashboardConfig.
            DashboardConfig instance = (DashboardConfig) baseCurdDao.get(DashboardConfig.class, id);
            return instance;
        }
        catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    


	public List<DashboardConfig> findByProperty(String propertyName, Object value) {
		log.debug("finding DashboardConfig instance with property: " + propertyName + ", value: " + value);
		try {
			// propertyName is inserted into the HQL text while value is bound to the ? marker, so
			// propertyName must name a mapped property.
			String queryString = "from DashboardConfig as model where model." + propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, value);
		}
		catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	public List<DashboardConfig> findAll() {
		log.debug("finding all DashboardConfig instances");
		try {
			String queryString = "from DashboardConfig";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		}
		catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	

	/**
	 * The default dashboard is the first DashboardConfig in ascending name order. For example,
	 * with dashboards named "Main" and "Alpha", it returns "Alpha". It loads all rows just to take
	 * the first one.
	 */
	public DashboardConfig findDefaultDashboardAll() {
		log.debug("finding all DashboardConfig instances");
		try {
			String queryString = "from DashboardConfig order by name";
			List<DashboardConfig> list = baseCurdDao.getListWidthoutWebLimit(queryString);
			// An empty table gives null rather than an exception, so callers must handle null.
			if (list.size() <= 0)
				return null;

			return list.get(0);
		}
		catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(DashboardConfig dashboardConfig) {
		log.debug("attaching dirty DashboardConfig instance");
		try {
			baseCurdDao.saveOrUpdate(dashboardConfig);
		}
		catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageDashboardConfigs() {
		log.debug("get page DashboardConfig");
		// Lists every DashboardConfig as a paged Result built by getPageListBySql.
		String sql = "from DashboardConfig where 1=1 ";
		return baseCurdDao.getPageListBySql(sql);
	}

	public List<DashViewParam> getDashboardViewParams(Long viewId) {
		// Matches on the plain viewId column of each parameter row and returns all matches without
		// a web page limit.
		String sql = " from DashViewParam e where e.viewId=?";
		return baseCurdDao.getListWidthoutWebLimit(sql, viewId);
	}

	public List<DashViewTarget> getDashboardViewTargets(Long viewId) {
		// Same lookup as getDashboardViewParams, but for the target rows of a view.
		String sql = " from DashViewTarget e where e.viewId=?";
		return baseCurdDao.getListWidthoutWebLimit(sql, viewId);
	}

	public List<DashboardParam> getDashboardParams(Long dashboardId) {
		// Matches dashboard-level parameters by dashboardId, separate from the per-view parameters
		// above.
		String sql = " from DashboardParam e where e.dashboardId=?";
		return baseCurdDao.getListWidthoutWebLimit(sql, dashboardId);
	}

	public List<NodeInfo> getDashboardTargets(Long dashboardId) {
		// A DashboardTarget row links a dashboard to a node through conditionId equal to nodeId.
		// The exists subquery returns each matching NodeInfo once, even if it is linked more than
		// once.
		String sql = " from NodeInfo e where exists(select 1 from DashboardTarget e1 where e1.dashboardId=? and e1.conditionId=e.nodeId)";
		return baseCurdDao.getListWidthoutWebLimit(sql, dashboardId);
	}
}
