package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.FloorAP;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>function:</b>Dao hibernate<br>
 * @className:FloorAPDAO
 */
@Component
@SuppressWarnings("unchecked")
public class FloorAPDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	/**
	 * log files
	 */
	private static final Logger log = Logger.getLogger(FloorAPDAO.class);

	/**
	 * 批量保存
	 * @param floorAPs
	 */
	public void saveAll(Collection<FloorAP> floorAPs) {
		// A null collection throws NullPointerException here, before anything is saved.
		log.debug("saving FloorAP instance:" + floorAPs.size());
		try {
			baseCurdDao.saveOrUpdateAll(floorAPs);
		} catch (RuntimeException re) {
			// Failures are logged and rethrown unchanged, so callers still see the original
			// exception.
			log.error("save failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<FloorAP> floorAPs) {
		log.debug("batch deleting FloorAP instance:" + floorAPs.size());
		try {
			baseCurdDao.deleteAll(floorAPs);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public FloorAP findById(Integer id) {
		log.debug("findById FloorAP");
		try {
			return (FloorAP) baseCurdDao.get(FloorAP.class, id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * propertyName is concatenated into the HQL and must be a mapped FloorAP property. Only value
	 * is bound.
	 */
	public List<FloorAP> findByProperty(String propertyName, Object value) {
		log.debug("finding FloorAP instance with property: " + propertyName
				+ ", value: " + value);
		try {
			String queryString = "from FloorAP as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<FloorAP> findAll() {
		log.debug("finding all FloorAP instances");
		try {
			String queryString = "from FloorAP";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	// Clients are matched to a placed AP by the MAC stored with the placement, as in MapFloorDAO.
	private String sql_APClients = "select count(e1.id) as clientCount from floorap ee,active_client e1 where e1.associated_ap =ee.macAddress "+
			"and ee.apId = ?";
	/**
	 * Counts the active clients of one placed AP; returns 0 when the AP is on no floor.
	 */
	public Integer getAPClientsCount(Long apId) {
		// COUNT without group by yields a single row, so only the first row is read.
		List<Map<String,Object>> list = baseCurdDao.getObjectsByJdbcSql(sql_APClients, new Object[] { apId });
		if (list.size() > 0 && list.get(0).get("clientCount") != null) {
			return Integer.valueOf(list.get(0).get("clientCount").toString());
		}
		return 0;
	}

	private String sql_APClientsByProtocol = "select e1.connect_mode as protocol, count(e1.id) as clientCount from floorap ee,active_client e1 where e1.associated_ap =ee.macAddress "+
			"and ee.apId = ? group by e1.connect_mode";
	/**
	 * One row per client protocol (connect_mode) of a placed AP, with keys protocol and
	 * clientCount.
	 */
	public List<Map<String,Object>> getAPClientsCountByProtocol(Long apId) {
		// An AP with no active clients gives an empty list.
		return baseCurdDao.getObjectsByJdbcSql(sql_APClientsByProtocol, new Object[] { apId });
	}

	// One row per floor that holds APs: defaultId (the floor id), floorName, apCount and
	// clientCount. It is wrapped so that page filters and sorts apply to these columns.
	private String sql_CoverageAreas = "select * from (select f.id as defaultId, f.floorName as floorName, count(distinct ee.apId) as apCount, count(e1.id) as clientCount "+
			"from mapfloor f join floorap ee on ee.floorId = f.id left join active_client e1 on e1.associated_ap = ee.macAddress "+
			"group by f.id, f.floorName) areas where 1=1 ";

	/**
	 * apCount uses distinct because the client join repeats each AP once per client. For example,
	 * a floor with 2 APs and 3 clients on one of them gives apCount 2 and clientCount 3. The left
	 * join keeps floors whose APs have no clients, with clientCount 0.
	 */
	public List<Map<String,Object>> getAPcoverageAreas() {
		return baseCurdDao.getObjectsByJdbcSql(sql_CoverageAreas, new Object[0]);
	}

	public Result getPageCoverageAreas() {
		// Same query as getAPcoverageAreas, returned as one page.
		return baseCurdDao.getPageByJdbcSql(sql_CoverageAreas, new Object[0]);
	}
}
