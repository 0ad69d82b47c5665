/*
 * Keeps the current-alert records in step with incoming data: threshold samples enter through
 * generateMonitorAlert, status changes through generateStatusAlert and clearStatusAlert, and traps
 * through generateTrapAlert. Each path looks up the alert types for the parameter and finds the
 * alerts already active for the same node and source through CurrentAlertService. It then writes
 * an event, creates a new alert, refreshes and counts an existing one, or clears stale ones. New
 * alerts and most clears are also queued on SendEmailProcess, while in-place updates are only
 * written to the database. The three service beans are fetched lazily from Spring and held in
 * static fields, so the class keeps no per-instance state.
 */
package com.torritix.wifi.manager.business.fault;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.AlertMonitorCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.alert.AlertTypeService;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.persistent.eo.alert.Event;
import com.torritix.wifi.manager.web.mo.alert.AlertMonitorMo;
import com.torritix.wifi.manager.web.mo.alert.AlertTypeMo;
import com.torritix.wifi.manager.web.mo.alert.AlertTypeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

/**
 * Alert Service for active state, if find ACTIVE alert , modify, or generate
 * 
 */
public class ActiveAlertService {
	private static final Logger log = Logger.getLogger(AlertTypeService.class);

	/**
	 * These fields stay null until first use and are filled from the Spring context by the getters
	 * below.
	 */
	private static AlertTypeService alerTypeService = null;
	private static CurrentAlertService currentAlertService = null;
	private static AlertMonitorCache alertMonitorCache = null;

	/**
	 * Looks the bean up on the first call and returns the cached reference after that; the other
	 * two getters follow the same pattern.
	 */
	private static AlertMonitorCache getAlertMonitorCache() {
		if (alertMonitorCache == null)
			alertMonitorCache = (AlertMonitorCache) SpringUtils
					.getBean("alertMonitorCache");
		return alertMonitorCache;
	}

	private static CurrentAlertService getCurrentAlertService() {
		if (currentAlertService == null)
			currentAlertService = (CurrentAlertService) SpringUtils
					.getBean("currentAlertService");
		return currentAlertService;
	}

	private static AlertTypeService getAlerTypeService() {
		if (alerTypeService == null)
			alerTypeService = (AlertTypeService) SpringUtils
					.getBean("alertTypeService");
		return alerTypeService;
	}

	/**
	 * when clear a alert
	 * 
	 * @param nodeId
	 * @param parameterName
	 * @param soucrceId
	 * @param detail
	 */
	@SuppressWarnings("unchecked")
	public static void clearStatusAlert(Long nodeId, String parameterName,
			String soucrceId, String detail) {
		// 查找属于这个参数的告警类型
		List<AlertType> listAlertTypes = getAlerTypeService()
				.getAlertyTypBySourceId(parameterName);
		// With no alert type registered for the parameter, there is nothing to clear, so the
		// method returns before querying current alerts.
		if (listAlertTypes.size() <= 0) {
			if (log.isDebugEnabled())
				log.debug("clearStatusAlert:" + parameterName
						+ " alert Type can't found!");
			return;
		}
		// 查找与该状态匹配的告警，存在则清除
		List<CurrentAlert> currentAlerts = getCurrentAlertService()
				.findForActiveAlert(
						getAlertNotMonitorMo(nodeId, parameterName, soucrceId));
		// The lookup key comes from sourceId split at its first colon, so "2:7" matches source
		// type "2" and key "7". Matches are queued for clear notification first and then cleared
		// in the database.
		if (currentAlerts.size() > 0) {
			SendEmailProcess.getInstance().addClearCurrentAlert(currentAlerts);
			getCurrentAlertService().clearAlertForActive(currentAlerts);
		}
	}

	/**
	 * generate alert type for monitor
	 * 
	 * @param alertMonitor
	 *            when node alert monitor generate,When an alarm is generated,
	 *            the algorithm is performed, and the generated is cleared when
	 *            it does not conform to the generation algorithm
	 */
	@SuppressWarnings("unchecked")
	public static void generateMonitorAlert(AlertMonitorMo alertMonitor) {
		// 是否被监控
		AlertTypeMo alertTypeMo = getAlertMonitorCache().getAlertTypesByMonitorId(
				alertMonitor.getSourcePrames());
		if (log.isDebugEnabled()) {
			log.debug("general monitorAlert :"
					+ alertMonitor.getSourcePrames() + ":"
					+ (alertTypeMo == null));
			log.debug("sourceType:" + alertMonitor.getSourceType() + " node:"
					+ alertMonitor.getNodeId() + " sourceKey:"
					+ alertMonitor.getSourceKey() + " value:"
					+ alertMonitor.getThreahold());
		}

		// 如果不是被监控的参数 则不处理
		if (alertTypeMo == null)
			return;
		// Only samples for monitored parameters are stored. updateCurrentAlerts reads its history
		// from this cache, so adding the sample first makes the current value part of the
		// evaluation.
		getAlertMonitorCache().addAlertMonitor(alertMonitor);

		// 满足生成条件的告警
		List<AlertType> alertTypes = alertTypeMo.getUpperAlertTypes();
		// 找到可以生成的告警
		AlertType alertType = updateCurrentAlerts(alertMonitor, alertTypes);
		// Upper alert types are tried first. Lower types are evaluated only when no upper type
		// fires, so an upper match wins even when a lower one would also fire.
		if (alertType == null) {
			alertType = updateCurrentAlerts(alertMonitor,
					alertTypeMo.getLowerAlertTypes());
		}
		// 是否已经存在该告警
		List<CurrentAlert> currentAlerts = getCurrentAlertService()
				.findForActiveAlert(alertMonitor);
		CurrentAlert myMonitorAlert = null;
		// Only the first active alert is compared below, but every entry in currentAlerts is
		// cleared together.
		if (currentAlerts.size() > 0) {
			myMonitorAlert = currentAlerts.get(0);
		}
		// 如果不满足告警 当前参数有的告警 清除
		if (alertType == null) {
			if (myMonitorAlert != null) {
				AlertType generalAlert = myMonitorAlert.getAlertType();
				double threshold = alertMonitor.getThreahold();
				int thresholdType = generalAlert.getThresholdType();
				// No rule fires, so the existing alert is cleared only once the value is back on
				// the other side of its own threshold. With thresholdType 1 and threshold 80, a
				// value of 75 clears it (80 > 75) and 85 keeps it. With thresholdType 2 and
				// threshold 10, a value of 15 clears it. Any other threshold type keeps the alert.
				if ((1 == thresholdType && generalAlert.getThreshold() > threshold)
						|| (2 == thresholdType && generalAlert.getThreshold() < threshold)) {
					SendEmailProcess.getInstance().addClearCurrentAlert(
							currentAlerts);
					getCurrentAlertService().clearAlertForActive(currentAlerts);
				}
			}
			return;
		}
		// 节点信息
		NodeInfo nodeInfo = WiFiConstants.nms300NodeInfo;
		// The NMS server node uses the fixed node-info constant; any other node id is resolved
		// through HHNEConnection.
		if (WiFiConstants.NMS_SERVER_NODE_ID != alertMonitor.getNodeId()) {
			nodeInfo = HHNEConnection.getInstance().getNode(
					alertMonitor.getNodeId());
		}
		// 事件级别只生成事件；满足告警且已经存在此告警，更新告警
		if (alertType.getSeverity().equals("4")) {
			// A severity of "4" writes an event record instead of an alert, and any alert active
			// for this source is cleared and queued for clear notification.
			generateEvent(alertMonitor, nodeInfo, alertType);
			if (myMonitorAlert != null) {
				SendEmailProcess.getInstance().addClearCurrentAlert(currentAlerts);
				getCurrentAlertService().clearAlertForActive(currentAlerts);
			}
		} else if (myMonitorAlert != null
				&& myMonitorAlert.getAlertType().getAlertTypeId().longValue() == alertType
						.getAlertTypeId().longValue()) {
			// The same alert type is already active, so it is refreshed in place and its count is
			// raised instead of inserting a second record. This branch queues no notification.
			myMonitorAlert.setAlertName(alertType.getAlertName());
			myMonitorAlert.setSeverity(alertType.getSeverity());
			myMonitorAlert.setDeviceName(nodeInfo.getName());
			myMonitorAlert.setIpAddress(nodeInfo.getIpAddress());
			myMonitorAlert.setAlertTime(new Date());
			myMonitorAlert.setAlertCount(myMonitorAlert.getAlertCount() + 1);
			getCurrentAlertService().updateActiveAlert(myMonitorAlert);
			// The cache call runs only after a refresh or a new alert, never after an event or a
			// pure clear.
			getAlertMonitorCache().clearNodeByMonitors(
					alertMonitor.getNodeId(),
					alertMonitor.getSourcePrames(),
					alertMonitor.getSourceKey());
		} else {// 满足告警，不存在告警
			// A different alert type is active for this source, for example a lower rule was
			// raised earlier and an upper rule fires now. The old alert is cleared before the new
			// one is created.
			if (myMonitorAlert != null) {
				SendEmailProcess.getInstance().addClearCurrentAlert(currentAlerts);
				getCurrentAlertService().clearAlertForActive(currentAlerts);
			}
			createAlertGenerate(alertMonitor, nodeInfo, alertType);

			getAlertMonitorCache().clearNodeByMonitors(
					alertMonitor.getNodeId(),
					alertMonitor.getSourcePrames(),
					alertMonitor.getSourceKey());
		}
	}

	/**
	 * 匹配某个告警类型的算法是否满足
	 * 
	 * @param alertMonitor
	 * @param alertTypes
	 * @return 如果找到可满足需求的告警 否则返回null
	 */
	private static AlertType updateCurrentAlerts(AlertMonitorMo alertMonitor,
			List<AlertType> alertTypes) {
		// Returns the first alert type in list order whose algorithm fires on the cached samples,
		// or null when none fires or the list is empty.
		AlertType haveGeneral = null;
		// 业务收集的参数
		List<AlertMonitorMo> alertMonitors = getAlertMonitorCache().getNodeAlertMonitor(
				alertMonitor.getNodeId(),
				alertMonitor.getSourcePrames(),
				alertMonitor.getSourceKey());
		log.debug(" get current node monitors:" + alertMonitors.size());
		for (AlertType alertType : alertTypes) {
			// 通过算法获得结果
			boolean isGeneral = false;
			// A calculateType of 1 uses isCalculateConsective, and every other value uses
			// isCalculateAvage.
			if (1 == alertType.getCalculateType()) {
				isGeneral = AlertTypeUtils.isCalculateConsective(alertMonitors,
						alertType);
			} else {
				isGeneral = AlertTypeUtils.isCalculateAvage(alertMonitors,
						alertType);
			}
			log.debug("general alert:" + isGeneral);
			if (isGeneral) {
				haveGeneral = alertType;
				break;
			}
		}
		return haveGeneral;
	}

	/**
	 * Walks each alert type registered for the parameter, in list order, and compares it with the
	 * alerts already active for this node and source.
	 */
	@SuppressWarnings("unchecked")
	public static void generateStatusAlert(Long nodeId, String parameterName,
			String sourceId, String detail) {
		NodeInfo nodeInfo = WiFiConstants.nms300NodeInfo;
		if (WiFiConstants.NMS_SERVER_NODE_ID != nodeId) {
			nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
		}
		// 查找属于这个参数的告警类型
		List<AlertType> listAlertTypes = getAlerTypeService()
				.getAlertyTypBySourceId(parameterName);
		if (listAlertTypes.size() <= 0) {
			if (log.isDebugEnabled())
				log.debug("generateStatusAlert:" + parameterName
						+ " alert Type can't found!");
			return;
		}
		// 查找是否存在有与该状态匹配的告警
		AlertMonitorMo alertMonitor = getAlertNotMonitorMo(nodeId,
				parameterName, sourceId);
		// The detail text is carried in the comma field, which createAlertGenerate and
		// generateEvent copy into the alert or event detail.
		alertMonitor.setComma(detail);
		// 符合告警的
		List<CurrentAlert> currentAlerts = getCurrentAlertService()
				.findForActiveAlert(alertMonitor);
		// 匹配告警
		for (AlertType alertType : listAlertTypes) {
			// Picks out the active alerts whose type id equals this type's id. Handled entries are
			// removed from currentAlerts, so later types in the loop see only what is left.
			List<CurrentAlert> existAlerts = new ArrayList<CurrentAlert>();
			for (CurrentAlert current : currentAlerts) {
				if (current.getAlertType().getAlertTypeId()
						.equals(alertType.getAlertTypeId())) {
					existAlerts.add(current);
				}
			}
			// A disabled type clears any of its own active alerts and creates nothing.
			if (!alertType.getEnable()) {
				// 如果存在 那么 则删除
				if (existAlerts.size() > 0) {
					SendEmailProcess.getInstance().addClearCurrentAlert(
							existAlerts);
					getCurrentAlertService().clearAlertForActive(existAlerts);
					currentAlerts.removeAll(existAlerts);
				}
				log.info("generateMonitorAlert:" + parameterName
						+ " is not enable!");
				continue;
			}
			if (alertType.getSeverity().equals("4")) {
				generateEvent(alertMonitor, nodeInfo, alertType);
				if (existAlerts.size() > 0) {
					SendEmailProcess.getInstance().addClearCurrentAlert(
							existAlerts);
					getCurrentAlertService().clearAlertForActive(existAlerts);
					currentAlerts.removeAll(existAlerts);
				}
			} else {
				if (existAlerts.size() > 0) {
					// 更新
					CurrentAlert currentAlert = existAlerts.get(0);
					currentAlerts.remove(currentAlert);
					currentAlert.setSeverity(alertType.getSeverity());
					currentAlert.setAlertName(alertType.getAlertName());
					currentAlert.setDeviceName(nodeInfo.getName());
					currentAlert.setAlertTime(new Date());
					currentAlert
							.setAlertCount(currentAlert.getAlertCount() + 1);
					getCurrentAlertService().updateActiveAlert(currentAlert);
					// 删除 多余的
					SendEmailProcess.getInstance().addClearCurrentAlert(
							currentAlerts);
					getCurrentAlertService().clearAlertForActive(currentAlerts);
					currentAlerts = new ArrayList<CurrentAlert>();

				} else {// 新增
					// No active alert of this type exists, so a new one is created and queued for
					// notification.
					createAlertGenerate(alertMonitor, nodeInfo, alertType);
				}
			}
		}
	}

	/**
	 * Unlike the status path, active alerts are looked up again for each type and are not matched
	 * by type id, so at most one alert per source is kept and updated.
	 */
	@SuppressWarnings("unchecked")
	public static void generateTrapAlert(Long nodeId, String parameterName,
			String sourceId, String detail) {
		NodeInfo nodeInfo = WiFiConstants.nms300NodeInfo;
		if (WiFiConstants.NMS_SERVER_NODE_ID != nodeId) {
			nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
		}
		// 查找属于这个参数的告警类型
		List<AlertType> listAlertTypes = getAlerTypeService()
				.getAlertyTypBySourceId(parameterName);
		if (listAlertTypes.size() <= 0) {
			if (log.isDebugEnabled())
				log.debug("generateTrapAlert:" + parameterName
						+ " alert Type can't found!");
			return;
		}
		// 查找是否存在有与该状态匹配的告警
		AlertMonitorMo alertMonitor = getAlertNotMonitorMo(nodeId,
				parameterName, sourceId);
		alertMonitor.setComma(detail);
		for (AlertType alertType : listAlertTypes) {
			if (!alertType.getEnable()) {
				log.info("generateTrapAlert:" + alertType.getAlertName()
						+ " is not enable!");
				continue;
			}
			if (alertType.getSeverity().equals("4")) {
				generateEvent(alertMonitor, nodeInfo, alertType);
				// The first enabled type with severity "4" writes an event and returns, which
				// skips every type after it in the list.
				return;
			}
			// 符合告警的
			List<CurrentAlert> currentAlerts = getCurrentAlertService()
					.findForActiveAlert(alertMonitor);
			// 匹配告警，保留第一条，清除多余的
			CurrentAlert currentAlert = null;
			// With several matches the first is kept and the rest are cleared in the database
			// only, with no clear notification. For example, three matches keep index 0 and clear
			// indexes 1 and 2.
			if (currentAlerts.size() > 1) {
				currentAlert = currentAlerts.get(0);
				getCurrentAlertService().clearAlertForActive(
						currentAlerts.subList(1, currentAlerts.size()));
			} else if (currentAlerts.size() == 1) {
				currentAlert = currentAlerts.get(0);
			}
			if (currentAlert != null) {
				currentAlert.setSeverity(alertType.getSeverity());
				currentAlert.setAlertTime(new Date());
				currentAlert.setAlertName(alertType.getAlertName());
				// The trap OID is reset from the alert type's source id on every update.
				currentAlert.setTrapTypeOid(alertType.getSourceId());
				currentAlert.setAlertTime(new Date());
				currentAlert.setAlertCount(currentAlert.getAlertCount() + 1);
				getCurrentAlertService().updateActiveAlert(currentAlert);
			} else {
				createAlertGenerate(alertMonitor, nodeInfo, alertType);
			}
		}
	}

	/**
	 * 生成告警
	 * 
	 * @param alertMonitor
	 * @param nodeInfo
	 * @param alertType
	 */
	private static void createAlertGenerate(AlertMonitorMo alertMonitor,
			NodeInfo nodeInfo, AlertType alertType) {
		// Builds a new unacknowledged alert from the sample, the node and the type, saves it, and
		// then queues it for raise notification.
		CurrentAlert currentAlert = new CurrentAlert();
		currentAlert.setAlertType(alertType);
		currentAlert.setAcknowledge(false);
		// node信息
		currentAlert.setNodeId(alertMonitor.getNodeId());
		currentAlert.setIpAddress(nodeInfo.getIpAddress());
		setSourceKey(currentAlert, alertMonitor, nodeInfo);
		// 告警做什么
		currentAlert.setAlertName(alertType.getAlertName());
		currentAlert.setSeverity(alertType.getSeverity());
		currentAlert.setAlertTime(new Date());
		// A null category defaults to "1".
		currentAlert
				.setCategory(alertType.getCategory() == null ? "1"
						: alertType.getCategory().toString());
		currentAlert.setDeviceName(nodeInfo.getName());
		currentAlert.setAlertDetail(alertMonitor.getComma());
		// 如果是SNMPTrap
		if (3 == alertType.getAlertType()) {
			currentAlert.setTrapTypeOid(alertType.getSourceId());
		}
		// 保存入库 并加入通知队列
		getCurrentAlertService().addForActiveAlert(currentAlert);
		SendEmailProcess.getInstance().addCurrentAlert(currentAlert);
	}

	/**
	 * When the sample has a source key, its source type and key are kept. With an empty key the
	 * alert is attached to the node itself: the node name becomes the key and the source type
	 * comes from the device type. For example, device type "2" or "6" gives "6", "1" gives "5",
	 * and anything else, including null, gives "1".
	 */
	private static void setSourceKey(CurrentAlert currentAlert,
			AlertMonitorMo alertMonitor, NodeInfo nodeInfo) {
		String sourceType = alertMonitor.getSourceType();
		String sourceKey = alertMonitor.getSourceKey();
		if (StringUtils.isEmpty(alertMonitor.getSourceKey())) {
			if ("1".equals(nodeInfo.getDeviceType())) {
				sourceType = "5";
			} else if ("2".equals(nodeInfo.getDeviceType())
					|| "6".equals(nodeInfo.getDeviceType())) {
				sourceType = "6";
			} else {
				sourceType = "1";
			}
			sourceKey = nodeInfo.getName();
		}
		currentAlert.setSourceKey(sourceKey);
		currentAlert.setSourceType(sourceType);
	}

	/**
	 * Applies the same mapping as the overload above, but to an event.
	 */
	private static void setSourceKey(Event event,
			AlertMonitorMo alertMonitor, NodeInfo nodeInfo) {
		String sourceType = alertMonitor.getSourceType();
		String sourceKey = alertMonitor.getSourceKey();
		if (StringUtils.isEmpty(alertMonitor.getSourceKey())) {
			if ("1".equals(nodeInfo.getDeviceType())) {
				sourceType = "5";
			} else if ("2".equals(nodeInfo.getDeviceType())
					|| "6".equals(nodeInfo.getDeviceType())) {
				sourceType = "6";
			} else {
				sourceType = "1";
			}
			sourceKey = nodeInfo.getName();
		}
		event.setSourceKey(sourceKey);
		event.setSourceType(sourceType);
	}

	/**
	 * Fills an event much as createAlertGenerate fills an alert, but only saves it; no
	 * notification is queued.
	 */
	private static void generateEvent(AlertMonitorMo alertMonitor,
			NodeInfo nodeInfo, AlertType alertType) {
		Event event = new Event();
		setSourceKey(event, alertMonitor, nodeInfo);
		event.setAlertType(alertType);
		event.setNodeId(alertMonitor.getNodeId());
		event.setIpAddress(nodeInfo.getIpAddress());
		event.setAlertName(alertType.getAlertName());
		event.setSeverity(alertType.getSeverity());
		event.setAlertTime(new Date());
		event.setCategory(alertType.getCategory() == null ? "1" : String
				.valueOf(alertType.getCategory()));
		event.setDeviceName(nodeInfo.getName());
		event.setAlertDetail(alertMonitor.getComma());
		// 如果是SNMPTrap
		if (3 == alertType.getAlertType()) {
			event.setTrapTypeOid(alertType.getSourceId());
		}
		// 保存入库
		getCurrentAlertService().generateEvent(event);
	}

	/**
	 * Splits sourceId at its first colon into source type and key. With no colon, or a colon at
	 * index 0, both stay null: "2:15" gives "2" and "15", while "" gives null for both. The
	 * threshold and comma fields are left null.
	 */
	private static AlertMonitorMo getAlertNotMonitorMo(Long nodeId,
			String parameterName, String sourceId) {
		String sourceKey = null;
		String sourceType = null;
		// sourceId 格式为 "sourceType:sourceKey"
		if (sourceId.indexOf(":") > 0) {
			sourceKey = sourceId.substring(sourceId.indexOf(":") + 1);
			sourceType = sourceId.substring(0, sourceId.indexOf(":"));
		}
		return new AlertMonitorMo(nodeId, parameterName, sourceType, sourceKey,
				null, null);

	}
}
