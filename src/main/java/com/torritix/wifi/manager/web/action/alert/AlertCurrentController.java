/*
 * Serves JSON endpoints for the current-alert pages, each picked by the "method" request parameter
 * on one URL. The read handlers put filter and sort entries into the per-request Limit taken from
 * ContextContainer and then ask CurrentAlertService for alerts, passing 10 as the count. They turn
 * the result into a TableMo whose body is a list of row maps. Home and wireless rows get their
 * device name replaced by an escaped HTML link built from the node's device type. The write
 * handlers check the "alert" permission, register an audit entry before calling the service, and
 * mark that entry failed if the call throws. Failures inside the try blocks are logged and handed
 * to ExceptionUtils together with the response map instead of being rethrown.
 */
package com.torritix.wifi.manager.web.action.alert;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.ProtectionUtil;
import com.torritix.wifi.manager.utils.SQLInjectionUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableHeadMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.PageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping("data/alert/current.do")
public class AlertCurrentController {

	@Autowired
	private CurrentAlertService currentAlertService;
	/**
	 * Permission key passed to ProtectionUtil.deniedAccess by the four write handlers:
	 * acknowledged, acknowledgedAll, clear and clearAll.
	 */
	private static String POWER = "alert";
	private Logger log = Logger.getLogger(AlertCurrentController.class);

	/**
	 * Builds the page setup from configuration only (table layout, section and detail-form config
	 * for "alertCurrent") and makes no service call.
	 */
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<>();
		// Set before the try, so the same map reaches ExceptionUtils when a config lookup throws.
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("alertCurrent");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("alertCurrent"));
			map.put("alertForm", ParseFormConfigXml.getFiedlConfigByType("alertDetailForm"));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=homeAlert")
	@ResponseBody
	public Map<String, Object> getHomeAlert() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		List<CurrentAlert> listAlert = null;
		try {
			Limit limit = ContextContainer.getCurrentLimit();
			// The Limit is shared request state and is not passed to the service, so these entries
			// are left for the call below. The filter is cleared so earlier entries cannot narrow
			// the result. The sort map is not cleared, so any sort keys already present stay and
			// put only replaces an existing "s_alertTime".
			limit.getFilter().clear();
			limit.getFilter().put("eq_acknowledge", false);
			limit.getSort().put("s_alertTime", "DESC");
			listAlert = currentAlertService.getHomePageAlert(10);
			TableMo table = ParseFieldConfigXml.getDefaultTableByType("homeAlerts");
			List<Map<String, Object>> alerts = GenerateMapObj.getTransferObjectByType(listAlert, "homeAlerts");
			for (Map<String, Object> alert : alerts) {
				if (alert.containsKey("nodeId")) {
					// A non-numeric nodeId throws NumberFormatException, and a null value throws
					// on toString. Either goes to the outer catch, so the whole table is dropped
					// rather than just that row.
					Long nodeId = Long.valueOf(alert.get("nodeId").toString());
					if (nodeId != null) {
						// If the node is unknown, the row keeps its plain deviceName.
						NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
						if (node != null) {
							String deviceType = node.getDeviceType();
							String strvalue = "<a class='xt-linkage' href='#";
							String type = PropertiesUtils.getMonitorDetailNameByDeviceType(deviceType, node.getSupportType());
							// Example: if the resolved type is "X" and nodeId is 42, the href
							// becomes "#monitNode_XInformation!type=X|nodeId=42".
							strvalue += "monitNode_" + type + "Information!type=" + type + "|nodeId=" + nodeId;
							// Falls back to the node's own name when the row has no deviceName.
							// The text is HTML-escaped before it goes between the anchor tags.
							strvalue += "'>" + HtmlUtils.htmlEscape(String.valueOf(alert.get("deviceName") == null ? node.getName() : alert.get("deviceName"))) + "</a>";
							alert.put("deviceName", strvalue);
						}
					}
				}
			}
			table.setTbody(alerts);
			map.put("table", table);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Same flow as getHomeAlert but reads from getWirelessAlert. A row with a null deviceName is
	 * left unlinked instead of falling back to the node name.
	 */
	@RequestMapping(params = "method=wirelessAlert")
	@ResponseBody
	public Map<String, Object> getWirelessAlert() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		List<CurrentAlert> listAlert = null;
		try {
			Limit limit = ContextContainer.getCurrentLimit();
			limit.getFilter().clear();
			limit.getFilter().put("eq_acknowledge", false);
			limit.getSort().put("s_alertTime", "DESC");
			listAlert = currentAlertService.getWirelessAlert(10);
			TableMo table = ParseFieldConfigXml.getDefaultTableByType("homeAlerts");
			List<Map<String, Object>> alerts = GenerateMapObj.getTransferObjectByType(listAlert, "homeAlerts");
			for (Map<String, Object> alert : alerts) {
				if (alert.containsKey("nodeId")) {
					Long nodeId = Long.valueOf(alert.get("nodeId").toString());
					Object deviceName = alert.get("deviceName");
					String sourceName = deviceName == null ? null : deviceName.toString();
					if (nodeId != null && sourceName != null) {
						NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
						if (node != null) {
							String deviceType = node.getDeviceType();
							String strvalue = "<a class='xt-linkage' href='#";
							String type = PropertiesUtils.getMonitorDetailNameByDeviceType(deviceType, node.getSupportType());
							strvalue += "monitNode_" + type + "Information!type=" + type + "|nodeId=" + nodeId;
							strvalue += "'>" + HtmlUtils.htmlEscape(sourceName) + "</a>";
							alert.put("deviceName", strvalue);
						}
					}
				}
			}
			table.setTbody(alerts);
			map.put("table", table);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=securityAlert")
	@ResponseBody
	public Map<String, Object> getSecurityAlert() {
		List<TableHeadMo> grids = new ArrayList<TableHeadMo>();
		// The header list is built before the try, so an exception here leaves the handler instead
		// of being put into the map.
		String columns = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "columns.home.securityAlert", false);
		String[] colArrays = columns.split(",");
		for (String columName : colArrays) {
			TableHeadMo head = new TableHeadMo("alert", columName, "pinyin");
			grids.add(head);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		List<CurrentAlert> listAlert = null;
		try {
			Limit limit = ContextContainer.getCurrentLimit();
			// The filter is not cleared first, so entries already in the Limit combine with this
			// category filter.
			limit.getFilter().put("eq_category", "5");
			limit.getSort().put("s_alertTime", "DESC");
			listAlert = currentAlertService.getLimitAlert(10);
			TableMo table = new TableMo("", null, grids);
			// The same column list drives both the headers above and the fields copied into each
			// row, which keeps headers and cells aligned.
			List<String> propert = Arrays.asList(colArrays);
			table.setTbody(GenerateMapObj.getTransferEntity(listAlert, propert, propert, new HashMap<>()));
			map.put("table", table);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=acknowledged")
	@ResponseBody
	public Map<String, Object> acknowledged(@RequestParam("alertIds") String alertIds, @RequestParam("alertName") String alertName, HttpServletRequest request) {
		// A denied call returns the shared DeniedMap and adds no audit entry.
		if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER))
			return ProtectionUtil.DeniedMap;
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.acknowledged}", null);
		// The entry is registered before the service call and changed in the catch, so a failure
		// is recorded on the object already added.
		ContextContainer.addAuditLog(auditLog);
		try {
			currentAlertService.acknowledgeAlerts(alertIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	@RequestMapping(params = "method=acknowledgedAll")
	@ResponseBody
	public Map<String, Object> acknowledgedAll(HttpServletRequest request) {
		if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER))
			return ProtectionUtil.DeniedMap;
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.acknowledgedAll}", null);
		ContextContainer.addAuditLog(auditLog);
		// Runs before acknowledgeAll and outside the try, so an exception from it is not written
		// to the audit entry. In clearAll the same call sits inside the try.
		PageUtil.setLimit(request);
		try {
			currentAlertService.acknowledgeAll();
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	@RequestMapping(params = "method=clear")
	@ResponseBody
	public Map<String, Object> clear(@RequestParam("alertIds") String alertIds, @RequestParam("alertName") String alertName, HttpServletRequest request)
			throws WiFiException {
		if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER))
			return ProtectionUtil.DeniedMap;
		Map<String, Object> map = new HashMap<>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.clear}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// Validation runs before clearAlerts, so an id string it rejects throws before
			// anything is cleared and is recorded as a failed audit entry.
			SQLInjectionUtils.validateAllCommandSqlInjection(alertIds);
			currentAlertService.clearAlerts(alertIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	@RequestMapping(params = "method=clearAll")
	@ResponseBody
	public Map<String, Object> clearAll(HttpServletRequest request) {
		if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER))
			return ProtectionUtil.DeniedMap;
		Map<String, Object> map = new HashMap<>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.clearAll}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			PageUtil.setLimit(request);
			currentAlertService.clearAlertAll();
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getForDevice")
	@ResponseBody
	public Map<String, Object> getForDevice(@RequestParam("nodeId") Long nodeId, @RequestParam("type") String type, HttpServletRequest request) throws WiFiException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			Limit limit = ContextContainer.getCurrentLimit();
			String eq_sourceType = null;
			String eq_objectId = null;
			// The type picks the filters. "client" adds no nodeId filter and uses source type "4"
			// with the clientMac parameter as key. "interface" adds nodeId plus source type "2"
			// with the interfaceIndex parameter as key. Any other value filters by nodeId only. A
			// missing key parameter adds a null sourceKey.
			if ("client".equals(type)) {// 根据客户端信息获取
				eq_sourceType = "4";
				eq_objectId = request.getParameter("clientMac");
			} else if ("interface".equals(type)) {
				limit.addFilter("eq_nodeId", nodeId);
				eq_sourceType = "2";
				eq_objectId = request.getParameter("interfaceIndex");
			} else {
				limit.addFilter("eq_nodeId", nodeId);
			}
			if (eq_sourceType != null) {
				limit.addFilter("eq_sourceType", eq_sourceType);
				limit.addFilter("eq_sourceKey", eq_objectId);
			}
			// Only unacknowledged alerts are listed. Filters already in the Limit are kept because
			// nothing clears them here.
			limit.getFilter().put("eq_acknowledge", false);
			limit.addSort("s_alertTime", "desc");
			List<CurrentAlert> listAlerts = currentAlertService.getLimitAlert(10);
			TableMo table = ParseFieldConfigXml.getDefaultTableByType("deviceAlerts");
			table.setTbody(GenerateMapObj.getTransferObjectByType(listAlerts, "deviceAlerts"));
			map.put("table", table);
		} catch (Throwable ex) {
			log.error(ex);
			if (PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
}
