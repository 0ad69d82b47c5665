/*
 * Spring data-access component for current alerts and events that hands every query and write to
 * the injected BaseCrudDao. Single and batch saves, updates and deletes log any RuntimeException
 * and rethrow it unchanged. Lookups and severity counts build HQL with one ? per bound value.
 * Clearing uses native SQL: it first copies rows into history_alert and then deletes them from
 * current_alert. Several methods read the current Limit or node group from ContextContainer, and
 * findAllByLimit removes keys from that Limit's filter map, which changes what later readers of
 * the same Limit see.
 */
package com.torritix.wifi.manager.persistent.dao.alert;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.persistent.eo.alert.Event;
import com.torritix.wifi.manager.utils.SpecialLimitUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.alert.AlertMonitorMo;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CurrentAlertDAO {

	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(CurrentAlertDAO.class);
	// property constants
	public static final String NODE_ID = "nodeId";
	public static final String NODE_TYPE = "nodeType";

	public static final String ACKNOWLEDGE = "acknowledge";
	public static final String ACKNOWLEDGE_BY = "acknowledgeBy";
	/**
	 * Filter key that HistoryAlertDAO.getPageHistoryAlerts reads from, and then removes from, the
	 * current Limit's filter.
	 */
	public static final String specialFilter = "eq_severity";
	public static final String specialFilterDefault = "13";

	public void save(CurrentAlert currentAlert) {
		log.debug("saving CurrentAlert instance");
		try {

			baseCurdDao.save(currentAlert);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void save(Event event) {
		log.debug("saving event..");
		try {

			baseCurdDao.save(event);

		} catch (RuntimeException re) {
			log.error("save event failed", re);
			throw re;
		}
	}

	/**
	 * saveOrUpdateAll is used here, so the batch may mix new and already persisted alerts, while
	 * save(CurrentAlert) only saves.
	 */
	public void saveAll(Collection<CurrentAlert> currentAlerts) {
		log.debug("saving CurrentAlert instance:" + currentAlerts.size());
		try {

			baseCurdDao.saveOrUpdateAll(currentAlerts);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void saveAllEvent(Collection<Event> events) {
		log.debug("saving event instance:" + events.size());
		try {

			baseCurdDao.saveOrUpdateAll(events);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(CurrentAlert currentAlert) {
		log.debug("deleting CurrentAlert instance");
		try {

			baseCurdDao.delete(currentAlert);

			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Takes a comma-separated id string and appends one "?," per non-blank piece, then cuts the
	 * trailing comma; for example "4,,7" gives "in(?,?)" bound to [4, 7]. Every piece must parse
	 * as a long, or Long.valueOf throws NumberFormatException.
	 */
	public List<CurrentAlert> getAlertByIds(String alertIds) {
		log.debug("get Alert By Ids:" + alertIds);

		// A blank or null input returns an empty list without querying.
		if (StringUtils.isBlank(alertIds)) {
			return new ArrayList<CurrentAlert>(0);
		}

		StringBuffer sql = new StringBuffer("from CurrentAlert e where 1=1 and e.alertId in(");
		List<Long> paras = new ArrayList<Long>();

		for (String alertId : alertIds.split(",")) {
			if (StringUtils.isBlank(alertId)) {
				continue;
			}
			sql.append("?,");
			paras.add(Long.valueOf(alertId));
		}
		// Drops the last character, the comma after the final placeholder, so the closing
		// parenthesis can follow.
		String toString = sql.substring(0, sql.length() - 1);
		return baseCurdDao.getListWidthoutWebLimit(toString + ")", paras.toArray());
	}
	
	/**
	 * Same id-list building as getAlertByIds, but it matches Event rows on their alertId.
	 */
	public List<Event> getEventByIds(String alertIds) {
		log.debug("get Event By Ids:" + alertIds);

		if (StringUtils.isBlank(alertIds)) {
			return new ArrayList<Event>(0);
		}

		StringBuffer sql = new StringBuffer("from Event e where 1=1 and e.alertId in(");
		List<Long> paras = new ArrayList<Long>();

		for (String alertId : alertIds.split(",")) {
			if (StringUtils.isBlank(alertId)) {
				continue;
			}
			sql.append("?,");
			paras.add(Long.valueOf(alertId));
		}
		String toString = sql.substring(0, sql.length() - 1);
		return baseCurdDao.getListWidthoutWebLimit(toString + ")", paras.toArray());
	}

	public void deleteAll(Collection<CurrentAlert> currentAlerts) {
		log.debug("batch deleting CurrentAlert instance:" + currentAlerts.size());
		try {

			baseCurdDao.deleteAll(currentAlerts);

			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAllEvent(Collection<Event> events) {
		log.debug("batch deleting CurrentAlert instance:" + events.size());
		try {

			baseCurdDao.deleteAll(events);

			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public CurrentAlert findById(java.lang.Long id) {
		log.debug("findById CurrentAlert");
		try {
			CurrentAlert instance = (CurrentAlert) baseCurdDao.get(CurrentAlert.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}

	}

	/**
	 * Finds alerts for one node whose alert type has the given sourceId. The sourceKey and
	 * sourceType conditions are added only when both values are non-empty, so a monitor with
	 * either one missing matches on node and alert type alone.
	 */
	public List<CurrentAlert> findForActiveAlert(AlertMonitorMo alertMonitor) {
		String sql = "from CurrentAlert e where e.nodeId =? and e.alertType.sourceId=?";
		List<Object> params = new ArrayList<Object>();
		params.add(alertMonitor.getNodeId());
		params.add(alertMonitor.getSourcePrames());

		String sourceType = alertMonitor.getSourceType();
		String sourceKey = alertMonitor.getSourceKey();
		String sourceSql = "";
		if (!StringUtils.isEmpty(sourceKey) && !StringUtils.isEmpty(sourceType)) {
			sourceSql += " and sourceKey=? and sourceType=? ";
			params.add(sourceKey);
			params.add(sourceType);
		}

		return baseCurdDao.getListWidthoutWebLimit(sql + sourceSql, params.toArray());
	}

	public List<CurrentAlert> findByProperty(String propertyName, final Object value) {
		log.debug("finding CurrentAlert instance with property: " + propertyName + ", value: " + value);
		try {
			// The property name goes straight into the HQL path, so it must name a mapped
			// CurrentAlert property; only the value is bound.
			String queryString = "from CurrentAlert as model where model." + propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<CurrentAlert> findAll() {
		log.debug("finding all CurrentAlert instances");
		try {
			String queryString = "from CurrentAlert";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	// For the home page
	public List<CurrentAlert> getHomePageLimit(Integer limitSize) {
		// The "where 1=1" lets the helper append conditions with "and". The result size is capped
		// by limitSize.
		String queryString = "from CurrentAlert where 1=1 ";
		return baseCurdDao.getListWithLimit(queryString, limitSize);
	}

	public List<CurrentAlert> getWirlessLimit(Integer limitSize) {
		// Keeps alerts whose node has a NodeInfo row with deviceType "1", "2" or "6", bound as
		// strings, capped at limitSize.
		String queryString = "from CurrentAlert e where exists(select 1 from NodeInfo e1 where e1.nodeId = e.nodeId and e1.deviceType in(?,?,?))";
		return baseCurdDao.getListWithLimit(queryString, limitSize, new Object[] { "1", "2", "6" });
	}

	/**
	 * Uses the current Limit's filter. When eq_sourceType is "6" and both eq_nodeId and
	 * eq_sourceKey are present, it adds an OR clause. For example, nodeId 5 and sourceKey k give
	 * "(nodeId=5 or (sourceType='6' and sourceKey=k))".
	 */
	public List<CurrentAlert> findAllByLimit(Integer limitSize) {
		log.debug("finding all CurrentAlert instances");
		try {
			Limit limit = ContextContainer.getCurrentLimit();
			String queryString = "from CurrentAlert where 1=1 ";
			Map<String, Object> mapLimit = limit.getFilter();
			List<Object> params = new ArrayList<Object>();
			if (mapLimit.containsKey("eq_sourceType")) {
				String sourceType = mapLimit.get("eq_sourceType").toString();
				if ("6".equals(sourceType)) {
					Object nodeId = mapLimit.get("eq_nodeId");
					Object sourceKey = mapLimit.get("eq_sourceKey");
					if (nodeId != null && sourceKey != null) {
						queryString += " and (nodeId=? or (sourceType =? and sourceKey =? ))";
						params.add(nodeId);
						params.add(sourceType);
						params.add(sourceKey);
					}

					// All three keys are removed whenever the source type is "6", even if no
					// clause was added. Later users of this Limit's filter map do not see them.
					mapLimit.remove("eq_nodeId");
					mapLimit.remove("eq_sourceType");
					mapLimit.remove("eq_sourceKey");

				}
			}

			return baseCurdDao.getListWithLimit(queryString, limitSize, params.toArray());
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(CurrentAlert currentAlert) {
		log.debug("attaching dirty CurrentAlert instance");
		try {

			baseCurdDao.update(currentAlert);

		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public List<Object[]> getCountTotal() {

		// Returns one [count, severity] row per severity, counting only unacknowledged alerts.
		String sql = "select count(e.alertId), e.severity from CurrentAlert e where e.acknowledge=false group by e.severity ";
		return baseCurdDao.getListWidthoutWebLimit(sql);
	}

	/**
	 * Returns [count, severity] rows for unacknowledged alerts, ordered by severity. A blank
	 * objectId matches on nodeId alone. Otherwise it matches node, sourceKey and sourceType. When
	 * sourceType is "6" or id is non-null, alerts on node id are also included through an OR, with
	 * parameters bound in the order nodeId, objectId, sourceType, id.
	 */
	public List<Object[]> getCurrentAlertCount(Long nodeId, String sourceType, String objectId, Long id) {
		String sql = "select count(e.alertId), e.severity from CurrentAlert e where  1=1 and acknowledge = 0 ";

		String sqlGroup = " group by e.severity order by e.severity";
		List<Object[]> listAlert = null;
		if (objectId != null && objectId.trim().length() > 0) {
			if ("6".equals(sourceType)) {
				sql += "and ((e.nodeId = ? and e.sourceKey = ?  and e.sourceType=?) or e.nodeId = ?) ";
				listAlert = baseCurdDao.getListWidthoutWebLimit(sql + sqlGroup, new Object[] { nodeId, objectId, sourceType, id });
			} else {
				if (id == null) {
					sql += "and e.nodeId = ? and e.sourceKey = ?  and e.sourceType=? ";
					listAlert = baseCurdDao.getListWidthoutWebLimit(sql + sqlGroup, new Object[] { nodeId, objectId, sourceType });
				} else {
					sql += "and ((e.nodeId = ? and e.sourceKey = ?  and e.sourceType=?) or e.nodeId = ?) ";
					listAlert = baseCurdDao.getListWidthoutWebLimit(sql + sqlGroup, new Object[] { nodeId, objectId, sourceType, id });
				}
			}
		} else {
			sql += "and e.nodeId = ? ";
			listAlert = baseCurdDao.getListWidthoutWebLimit(sql + sqlGroup, new Object[] { nodeId });
		}

		return listAlert;
	}

	/**
	 * Groups unacknowledged alerts by node and severity into [count, severity, nodeId] rows. With
	 * an empty list no "in" clause is written, so every node is counted.
	 */
	public List<Object[]> getCurrentAlertCount(List<Long> nodeIds) {
		StringBuffer sql = new StringBuffer("select count(e.alertId), e.severity, e.nodeId from CurrentAlert e where  1=1 and acknowledge = 0 ");
		boolean first = true;
		for (Long id : nodeIds) {
			if (first) {
				// The first id opens "in (?" and each later id adds ",?"; first stays true only
				// when the list is empty, which is what decides whether the closing parenthesis is
				// added.
				sql.append("and e.nodeId in (?");
			} else {
				sql.append(",?");
			}
			first = false;
		}
		if (!first) {
			sql.append(")");
		}
		String sqlGroup = " group by e.nodeId, e.severity order by e.nodeId, e.severity";
		return baseCurdDao.getListWidthoutWebLimit(sql + sqlGroup, nodeIds.toArray());
	}
	
	/**
	 * Native JDBC query that returns maps keyed by the column aliases nodeId, sourceKey, severity
	 * and type. It joins current_alert to alert_type and keeps only the four listed interface
	 * sourceIds.
	 */
	public List<Map<String, Object>> getCurrentAlertListForTopology(List<Long> nodeIds)
	{
		StringBuffer sql = new StringBuffer("SELECT cua.nodeId nodeId, cua.sourceKey sourceKey, cua.severity as severity, alt.trapTypeOid as type  FROM current_alert cua, alert_type alt where 1=1 ");
		boolean first = true;
		for (Long id : nodeIds) {
			if (first) {
				sql.append("and cua.nodeId in (?");
			} else {
				sql.append(",?");
			}
			first = false;
		}
		if (!first) {
			sql.append(")");
		}
		// Despite the name, this fragment holds the join condition and the sourceId filter, and it
		// is appended after the optional node list.
		String sqlGroup = " and cua.alertTypeId = alt.alertTypeId and alt.sourceId in ('device_interface.interface_used_in', 'device_interface.interface_used_out', 'device_interface.packets_loss_in', 'device_interface.packets_loss_out')";
		return baseCurdDao.getObjectsByJdbcSql(sql + sqlGroup, nodeIds.toArray());
	}

	/**
	 * Counts alerts per severity whose sourceId is one of the given values, with one placeholder
	 * per array element separated by commas. Unlike the other counts, it does not filter on
	 * acknowledge.
	 */
	public List<Object[]> getApAlertCount(Object[] apMac) {
		String sql = "select count(e.alertId), e.severity from CurrentAlert e where  1=1 ";
		sql += " and e.sourceId in (";
		for (int i = 0; i < apMac.length; i++) {
			sql += "?";
			if (i != apMac.length - 1) {
				sql += ",";
			}
		}
		sql += ")";
		String sqlGroup = " group by e.severity order by e.severity";
		return baseCurdDao.getListWidthoutWebLimit(sql + sqlGroup, apMac);
	}

	/**
	 * Same counting as getCountTotal, limited to the given node ids; an empty list adds no node
	 * filter.
	 */
	public List<Object[]> getCurrentAlertCountForTopology(List<Long> nodeIds) {
		StringBuffer sql = new StringBuffer("SELECT count(t.alertId), t.severity from CurrentAlert t");
		sql.append(" where 1=1  and acknowledge = 0 ");

		boolean first = true;
		for (Long id : nodeIds) {
			if (first) {
				sql.append("and t.nodeId in (?");
			} else {
				sql.append(",?");
			}
			first = false;
		}
		if (!first) {
			sql.append(")");
		}
		sql.append(" group by t.severity order by t.severity");
		return baseCurdDao.getListWidthoutWebLimit(sql.toString(), nodeIds.toArray());
	}

	/**
	 * Counts alerts per severity whose nodeId equals the type of any GoogleIcon that belongs to
	 * the GoogleMap with the given id.
	 */
	public List<Object[]> getCurrentAlertCountForGoogle(String iconMapId) {
		StringBuffer sql = new StringBuffer("SELECT count(t.alertId), t.severity from CurrentAlert t");
		sql.append(" where EXISTS( ");
		sql.append(" select 1 from GoogleIcon e,GoogleMap e1 ");
		sql.append(" where e1.id =  e.googleMap.id ");
		sql.append(" and e.type = t.nodeId ");
		sql.append(" and e1.id=? ) ");

		String sqlGroup = " group by t.severity order by t.severity";
		return baseCurdDao.getListWidthoutWebLimit(sql.toString() + sqlGroup, new Object[] { iconMapId });
	}

	// acknowledge all
	public int acknowledgeAll() {
		// With no session user, acknowledgeBy is set to an empty string. The bound false limits
		// the update to unacknowledged alerts, and the return value is the number of rows changed.
		UserInfo user = ContextContainer.getSessionUserInfo();
		String sql = "update CurrentAlert e set e.acknowledge=true,e.acknowledgeTime=?, e.acknowledgeBy=? where e.acknowledge=? ";

		return baseCurdDao.updateByHql(sql, new Object[] { new Date(), user == null ? "" : user.getUserName(), false });
	}

	/**
	 * when clear alerts 1.add clear history 2.delete current alert
	 * 
	 * @param clearyBy who cleared the alerts
	 * @param alertIds comma separated alert ids
	 * @return number of deleted current alerts
	 */

	public int clearAlertByIds(String clearyBy, String alertIds) {
		// bind every id as a parameter
		StringBuilder idMarks = new StringBuilder();
		List<Object> ids = new ArrayList<Object>();
		// Non-blank pieces are trimmed before parsing, and idMarks gets one placeholder per id
		// with no trailing comma.
		for (String alertId : alertIds.split(",")) {
			if (StringUtils.isBlank(alertId)) {
				continue;
			}
			idMarks.append(idMarks.length() > 0 ? ",?" : "?");
			ids.add(Long.valueOf(alertId.trim()));
		}

		String sql = "insert into history_alert(  alertTypeId," + "alertName,"
				+ "nodeId,deviceName,sourceType,sourceKey,trapTypeOid,ipAddress,category,severity,"
				+ "alertTime, acknowledge,acknowledgeBy,acknowledgeTime,alertDetail,alertCount,comment,clearBy,clearTime) "
				+ "select alertTypeId," + "alertName,"
				+ "nodeId,deviceName,sourceType,sourceKey,trapTypeOid,ipAddress,category,severity,"
				+ "alertTime, acknowledge,acknowledgeBy,acknowledgeTime,alertDetail,alertCount,comment,?,now()"
				+ " from current_alert e where e.alertId in(" + idMarks + ")";

		// clearyBy is bound first because its ? comes in the select list, before the in-list
		// placeholders; the ids follow in the same order as idMarks.
		List<Object> insertParams = new ArrayList<Object>();
		insertParams.add(clearyBy);
		insertParams.addAll(ids);
		// The copy must run before the delete, because the delete reuses the same ids and the rows
		// would no longer exist to be copied.
		baseCurdDao.updateBySql(sql, insertParams.toArray());

		// delete alert
		String deleteSql = "delete from current_alert where alertId in(" + idMarks + ")";
		return baseCurdDao.updateBySql(deleteSql, ids.toArray());
	}

	/**
	 * Moves all current alerts to the history and deletes them.
	 * 
	 * @param clearyBy who cleared the alerts
	 * @return number of deleted current alerts
	 */
	public int clearAlertAll(String clearyBy) {
		// Copies every current_alert row into history_alert, using the given clearer and the
		// database's now() as the clear time, before the table is emptied.
		String sql = "insert into history_alert(  alertTypeId," + "alertName,"
				+ "nodeId,deviceName,sourceType,sourceKey,trapTypeOid,ipAddress,category,severity,"
				+ "alertTime, acknowledge,acknowledgeBy,acknowledgeTime,alertDetail,alertCount,comment,clearBy,clearTime) "
				+ "select alertTypeId," + "alertName,"
				+ "nodeId,deviceName,sourceType,sourceKey,trapTypeOid,ipAddress,category,severity,"
				+ "alertTime, acknowledge,acknowledgeBy,acknowledgeTime,alertDetail,alertCount,comment,?,now()"
				+ " from current_alert where 1=1 ";

		baseCurdDao.updateBySql(sql, new Object[] { clearyBy });

		// delete alert
		String deleteSql = "delete from current_alert";
		// The returned count comes from the delete, not the insert.
		return baseCurdDao.updateBySql(deleteSql);
	}

	/**
	 * clear events
	 */
	public int clearEventsAll() {
		String sql = "delete from Event e ";
		return baseCurdDao.updateByHql(sql);
	}
	
	/**
	 * Paged alert list. When a node group is set, only alerts whose sourceId is a node in that
	 * group are kept.
	 */
	public Result getPageAlerts()
	{
		String sql = "from CurrentAlert e where 1=1 ";
		
		Integer nodeGroupId = ContextContainer.getNodegroupId();
		List<Object> params = new ArrayList<Object>();
		if(nodeGroupId != null)
		{
			sql += " and exists(select 1 from NodeGroupDtl tt  where tt.nodeinfo.nodeId= e.sourceId  and tt.nodegroup.groupId=?)";
			params.add(nodeGroupId);
		}
		
		// The same params list is handed to SpecialLimitUtils before it is turned into an array,
		// so any values it adds are bound after the group id.
		String specialSql = SpecialLimitUtils.getCampusSqlForHql(SpecialLimitUtils.alertCampusSql, params);
		return baseCurdDao.getPageListBySql(sql + specialSql, params.toArray());
	}
	
	/**
	 * Paged event list with only the SpecialLimitUtils fragment applied. Its parameters are
	 * collected in listSerity.
	 */
	public Result getPageEvents()
	{
		String sql = "from Event e where 1=1 ";
		List<Object> listSerity = new ArrayList<Object>();
		String specialSql = SpecialLimitUtils.getCampusSqlForHql(SpecialLimitUtils.alertCampusSql, listSerity);
		return baseCurdDao.getPageListBySql(sql + specialSql, listSerity.toArray());
	}
}
