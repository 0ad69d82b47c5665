/*
 * Builds the count, page and row queries behind spreadsheet downloads. A caller passes a base
 * query plus a configValue key, and each method appends filters for that key (node group, campus,
 * client date range, sFlow or topology) from SpecialLimitUtils and ContextContainer. Each method
 * gathers bound values in a list in the same order as their "?" placeholders in the final text,
 * then runs the query through BaseCrudDao. Three methods take HQL and three take plain SQL over
 * JDBC. The two row-list methods cap rows at a configured download limit, with 3000 as the
 * fallback.
 */
package com.torritix.wifi.manager.persistent.dao.file;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.utils.SpecialLimitUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.PagedStatement;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExcelFileDownDao {

	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(ExcelFileDownDao.class);

	/**
	 * Only "alertCurrent" and "alertEvent" get extra filters here; any other configValue counts
	 * the sql unchanged with no parameters.
	 */
	public Long getExcelFileObjectCount(String sql, String configValue) {
		List<Object> listSerity = new ArrayList<Object>();
		String specialSql = "";
		if ("alertCurrent".equals(configValue)
				|| "alertEvent".equals(configValue)) {
			specialSql = SpecialLimitUtils.getCampusSqlForHql(
					SpecialLimitUtils.alertCampusSql, listSerity);
			Integer nodeGroupId = ContextContainer.getNodegroupId();
			if (nodeGroupId != null) {
				// The fragment starts with "and" and uses alias e, so the incoming sql must
				// already have a where clause and alias the alert entity as e.
				sql += " and exists(select 1 from NodeGroupDtl tt  where tt.nodeinfo.nodeId= e.sourceId "
						+ " and tt.nodegroup.groupId=?)";
				listSerity.add(0, nodeGroupId);
			}
		}
		// Parameters are bound positionally, so the node group id is put ahead of the campus
		// parameters because its clause is placed in sql ahead of specialSql.
		return baseCurdDao
				.getCountBySql(sql + specialSql, listSerity.toArray());
	}

	/**
	 * An unrecognised configValue runs the sql as given with no parameters.
	 */
	public Result getPageResultForJDBC(String sql, String configValue) {
		List<Object> listParams = new ArrayList<Object>();
		String cleintSql = "";
		String campusSql = "";
		if ("clientList".equals(configValue) ) {
			// Both helpers append to the same listParams, and they are called in the same order as
			// their fragments are joined (client, then campus), so positional parameters line up.
			cleintSql = SpecialLimitUtils
					.getActiveClientDateRangeSql(listParams);
			campusSql = SpecialLimitUtils
					.getCampusSqlForJDBC(
							"active_client.associated_ap=floorap.macAddress",
							listParams);
		} else if ("histClientList".equals(configValue)) {
			cleintSql = SpecialLimitUtils
					.getClientDateRangeSql(listParams);
			campusSql = SpecialLimitUtils
					.getCampusSqlForJDBC(
							"history_client.associated_ap=floorap.macAddress",
							listParams);
		} else if ("apList".equals(configValue)) {
			campusSql = SpecialLimitUtils.getCampusSqlForJDBC(
					"floorap.apId=ap.nodeId", listParams);
		} else if ("conversations".equals(configValue)
				|| "sources".equals(configValue)
				|| "targets".equals(configValue)
				|| "applications".equals(configValue)) {
			// These helpers rewrite sql itself instead of returning a suffix, while still adding
			// their values to listParams.
			sql = SpecialLimitUtils.getSFlowDynamicWhereSql(sql, listParams);
		} else if ("deviceTopology".equals(configValue)) {
			sql = SpecialLimitUtils.getTopologyDeviceDynamicWhereSql(sql,
					listParams);
		}
		return baseCurdDao.getPageByJdbcSql(sql + cleintSql + campusSql,
				listParams.toArray());
	}

	public Result getPageResult(String sql, String configValue) {
		// Unlike the count method, the node-group filter here applies to every configValue, so sql
		// must alias an entity with nodeId and parent as t.
		Integer nodeGroupId = ContextContainer.getNodegroupId();
		List<Object> params = new ArrayList<Object>();
		if (nodeGroupId != null) {
			sql += " and exists(select 1 from NodeGroupDtl e  "
					+ " where (e.nodeinfo.nodeId=t.nodeId or e.nodeinfo.nodeId=t.parent.nodeId ) "
					+ " and e.nodegroup.groupId=?)";
			// Added before the campus helper runs, because this clause comes before specialSql in
			// the text.
			params.add(nodeGroupId);
		}
		String specialSql = "";
		if ("alertCurrent".equals(configValue)
				|| "alertEvent".equals(configValue)) {
			specialSql = SpecialLimitUtils.getCampusSqlForHql(
					SpecialLimitUtils.alertCampusSql, params);
		} else {
			// Non-alert exports pass a join condition that names node.nodeId.
			specialSql = SpecialLimitUtils.getCampusSqlForHql(
					"f.apId=node.nodeId ", params);
		}
		return baseCurdDao.getPageListBySql(sql + specialSql,
				params.toArray());
	}

	/**
	 * Handles the same keys as getPageResultForJDBC except "deviceTopology", and the "apList"
	 * condition names node.nodeId.
	 */
	public Long getExcelFileObjectJDBCCount(String sql, String configValue) {
		List<Object> listParams = new ArrayList<Object>();
		String cleintSql = "";
		String campusSql = "";
		if ("clientList".equals(configValue)) {
			cleintSql = SpecialLimitUtils
					.getActiveClientDateRangeSql(listParams);
			campusSql = SpecialLimitUtils
					.getCampusSqlForJDBC(
							"active_client.associated_ap=floorap.macAddress",
							listParams);
		} else if ("histClientList".equals(configValue)) {
			cleintSql = SpecialLimitUtils
					.getClientDateRangeSql(listParams);
			campusSql = SpecialLimitUtils
					.getCampusSqlForJDBC(
							"history_client.associated_ap=floorap.macAddress",
							listParams);
		} else if ("apList".equals(configValue)) {
			campusSql = SpecialLimitUtils.getCampusSqlForJDBC(
					"floorap.apId=node.nodeId", listParams);
		} else if ("conversations".equals(configValue)
				|| "sources".equals(configValue)
				|| "targets".equals(configValue)
				|| "applications".equals(configValue)) {
			sql = SpecialLimitUtils.getSFlowDynamicWhereSql(sql, listParams);
		}
		List<Map<String, Object>> listObject = baseCurdDao
				.getCountByJdbcSqlTh(sql + cleintSql + campusSql,
						listParams.toArray());
		// Reads the count from the "countObject" column of the first row. Going through toString()
		// accepts any numeric type; for example, [{countObject=42}] returns 42L. No rows, or no
		// such column, returns 0.
		if (listObject.size() > 0) {
			Map<String, Object> map = listObject.get(0);
			if (map.containsKey("countObject")) {
				return Long.valueOf(map.get("countObject").toString());
			}
		}
		return 0L;
	}

	public List<Object> getExcelFileObjects(String sql, String configValue) {
		List<Object> listParams = new ArrayList<Object>();
		String campusSql = "";
		if ("alertCurrent".equals(configValue)
				|| "alertEvent".equals(configValue)) {
			campusSql = SpecialLimitUtils.getCampusSqlForHql(
					SpecialLimitUtils.alertCampusSql, listParams);
			Integer nodeGroupId = ContextContainer.getNodegroupId();
			if (nodeGroupId != null) {
				sql += " and exists(select 1 from NodeGroupDtl tt  where tt.nodeinfo.nodeId= e.sourceId "
						+ " and tt.nodegroup.groupId=?)";
				// Inserted at index 0, not appended, because this clause sits in sql ahead of
				// campusSql, whose values are already in the list.
				listParams.add(0, nodeGroupId);
			}
		}
		String limitString = PropertiesUtils.getPropertyValue(
				PropertiesUtils.FileResource,
				PropertiesUtils.KeyDownloadTempLimit, false);
		Integer limitSize = 3000;
		// A missing or empty property keeps 3000; "500" limits the export to 500 rows; a
		// non-numeric value throws NumberFormatException.
		if (!StringUtils.isEmpty(limitString)) {
			limitSize = Integer.valueOf(limitString);
		}
		return baseCurdDao.getListWithLimit(sql + campusSql, limitSize,
				listParams.toArray());
	}

	public List getExcelFileObjectByJDBCs(String sql, String configValue) {
		List<Object> listParams = new ArrayList<Object>();
		String cleintSql = "";
		String campusSql = "";
		if ("clientList".equals(configValue)) {
			cleintSql = SpecialLimitUtils
					.getActiveClientDateRangeSql(listParams);
			campusSql = SpecialLimitUtils
					.getCampusSqlForJDBC(
							"active_client.associated_ap=floorap.macAddress",
							listParams);
		} else if ("histClientList".equals(configValue)) {
			cleintSql = SpecialLimitUtils
					.getClientDateRangeSql(listParams);
			campusSql = SpecialLimitUtils
					.getCampusSqlForJDBC(
							"history_client.associated_ap=floorap.macAddress",
							listParams);
		} else if ("apList".equals(configValue)) {
			campusSql = SpecialLimitUtils.getCampusSqlForJDBC(
					"floorap.apId=node.nodeId", listParams);
		} else if ("conversations".equals(configValue)
				|| "sources".equals(configValue)
				|| "targets".equals(configValue)
				|| "applications".equals(configValue)) {
			sql = SpecialLimitUtils.getSFlowDynamicWhereSql(sql, listParams);
		}
		String limitString = PropertiesUtils.getPropertyValue(
				PropertiesUtils.FileResource,
				PropertiesUtils.KeyDownloadTempLimit, false);
		Integer limitSize = 3000;
		// The paged statement wraps the filtered SQL with the current limit from ContextContainer.
		// Execution uses its query text and bound parameters rather than listParams, so any values
		// it adds are kept.
		PagedStatement ps = new PagedStatement(sql + cleintSql + campusSql,
				ContextContainer.getCurrentLimit(), listParams.toArray());
		String querySql = ps.getQuerySQL();
		if (!StringUtils.isEmpty(limitString)) {
			limitSize = Integer.valueOf(limitString);
		}
		log.debug("get object for print:" + sql);
		// The download cap is added as literal text after the paged query; a limitSize of 3000
		// appends " limit 3000".
		return baseCurdDao.getObjectsByJdbcSql(querySql + " limit "
				+ limitSize, ps.getBoundParams());

	}
	
}
