/*
 * Serves the device pages of the web UI as JSON: each handler is picked by the "method" request
 * parameter under data/device/device.do and returns a HashMap that usually carries "success" plus
 * a payload. Listing handlers first put page, limit and filter state into ContextContainer, then
 * call services that take no paging arguments and hand back a Result with content and page.
 * Single-device actions read NodeInfo from the in-memory HHNEConnection instance, run guard
 * checks, then call ConfigManagement. Each audited action registers an AuditLogMo before doing its
 * work, so the catch block can mark that same entry failed. Registration runs in three steps:
 * getRegisterData lists candidates, register starts a job and returns its workId, and
 * registerResult pages that job's details.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParsePageConfigXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.soap.RegistrationThreadHandle;
import com.torritix.wifi.manager.utils.CSRFUtils;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.device.RealTimeDeviceUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.home.WidgetMo;
import com.torritix.wifi.manager.web.mo.wifi.DeviceMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanCopier;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Device Controller
 */
@Controller
@RequestMapping("data/device/device.do")
public class DeviceController {

	/**
	 * Node queries and updates: paged device lists, lookups by id, writes of edited details and
	 * labels to the device, type and model lists, and bandwidth interfaces.
	 */
	@Autowired
	private NodeService nodeService;
	/**
	 * Used here to refresh dynamic groups, after a resync and after saving node details.
	 */
	@Autowired
	private GroupNodeService grouNodeService;
	/**
	 * Supplies the registration agent account, which register, getRegisterData and
	 * updateRegistration all need before doing anything.
	 */
	@Autowired
	private AdminConfigService adminConfigService;

	/**
	 * Returns configured export field sets and objects by config key, such as "deviceList".
	 */
	@Autowired
	private ExcelFileDownService fieldsService;
	/**
	 * Looks up a registration job and pages its detail rows for registerResult.
	 */
	@Autowired
	private WorkProcessService workProcessService;

	private static Logger log = Logger.getLogger(DeviceController.class);

	/**
	 * Get device list
	 *
	 * @param page
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=getList")
	public @ResponseBody Map<String, Object> getList(Page page, HttpServletRequest request) {
		// getPageExportFields takes only a config key, so page and limit must be in
		// ContextContainer before the call.
		ContextContainer.setPage(page);
		PageUtil.setLimit(request);

		Map<String, Object> map = new HashMap<String, Object>();
		// "success" is set to true up front; if an error occurs, ExceptionUtils rewrites the map
		// from the exception.
		map.put("success", true);
		Result result = null;
		try {
			// The same "deviceList" key selects the fields and drives GenerateMapObj, so the rows
			// are converted with the matching field set.
			result = fieldsService.getPageExportFields("deviceList");
			map.put("page", result.getPage());
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "deviceList"));
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;

	}

	/**
	 * Get JSON device
	 *
	 * @param page
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=getJSONdevice")
	public @ResponseBody Map<String, Object> getJSONdevice(Page page, HttpServletRequest request) {

		String deviceType = request.getParameter("deviceType");
		// The group id arrives in the "groupType" parameter, not "groupId".
		String groupId = request.getParameter("groupType");
		String equip = request.getParameter("equip");

		log.debug("method=getJSONdevice:"+deviceType+":"+groupId);
		// The group filter applies only when the parameter is present; Integer.valueOf runs
		// outside the try block, so a non-numeric value leaves the handler as an exception instead
		// of an error map.
		if (!StringUtils.isEmpty(groupId)) {
			ContextContainer.setNodeGroupId(Integer.valueOf(groupId));
		}
		// An empty value or "all" clears the node list id, so a node selection stored earlier in
		// ContextContainer does not narrow this query.
		if (!StringUtils.isEmpty(equip)&& !equip.equalsIgnoreCase("all")) {
			ContextContainer.setNodeListId(equip);
		}else {
			ContextContainer.clearNodeListId();
		}

		// "-1" or an empty value means no type filter; any other value adds an eq_deviceType
		// filter to the current limit, e.g. deviceType=3 keeps only rows whose deviceType equals
		// "3".
		if (!StringUtils.isEmpty(deviceType)&& !deviceType.equalsIgnoreCase("-1")) {
			ContextContainer.getCurrentLimit().addFilter("eq_deviceType", deviceType);
		}

		PageUtil.setLimit(request);
		ContextContainer.setPage(page);

		Map<String, Object> map = new HashMap<String, Object>();
		try {

			// getPageNode reads the group, node list, filter and page set above.
			Result result = nodeService.getPageNode();
			List<NodeInfo> listNode = result.getContent();
			List<DeviceMo> listDevice = new ArrayList<DeviceMo>();
			// The copier is built once per request with no converter, so only properties with
			// matching names and types move from NodeInfo to DeviceMo; the null passed to copy
			// matches that choice.
			BeanCopier copy = BeanCopier.create(NodeInfo.class, DeviceMo.class, false);
			for (NodeInfo node : listNode) {
				DeviceMo deivice = new DeviceMo();
				copy.copy(node, deivice, null);
				listDevice.add(deivice);
			}

			// The page from the result replaces the incoming one, so the client receives the
			// totals the query computed.
			page = result.getPage();
			map.put("success", true);
			map.put("list", listDevice);
			map.put("page", page);

		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;

	}

	/**
	 * ping device
	 *
	 * @param nodeId
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=ping")
	public @ResponseBody Map<String, Object> pingDevice( @RequestParam("nodeId") Long nodeId, HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The address comes from the cached node's active IP; the command output goes back
			// unchanged under "html" for display.
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			String message = NetworkCmd.ping(node.getActiveIpAddress());
			map.put("success", true);
			map.put("html", message);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * webGui
	 *
	 * @param nodeId
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=webGui")
	public @ResponseBody Map<String, Object> webGui( @RequestParam("nodeId") Long nodeId, @RequestParam("version") String version, HttpServletRequest request) {
		// Returns either a refusal message or "data" holding a URL string in the form protocol|ip.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			// Adapters whose class contains SMI3 or SMI5 are refused unless version is "false";
			// e.g. adapter "...SMI5..." with version "true" gets success false and
			// global.webGUI.limit, while version "false" falls through to the else branch.
			if (StringUtils.isNotEmpty(node.getAdapterClass())
					&& ((node.getAdapterClass().indexOf("SMI3") >= 0) || (node.getAdapterClass().indexOf("SMI5") >= 0))
							&& (!(version.equalsIgnoreCase("false")))) {
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("global.webGUI.limit", null));
			} else {
				map.put("success", true);
				// SMI7 adapters get urlProtocal|ip at once, with no reachability probe and no
				// credentials.
				if (node.getAdapterClass().indexOf("SMI7") >= 0) {
					map.put("data", CommonHttpSession.urlProtocal + "|" + node.getActiveIpAddress());
				} else {
					// Only system credentials flagged as HTTP are offered to the probe, which
					// returns a URL or an empty value.
					List<SystemCredential> credentialList = new ArrayList<SystemCredential>();
					Set<NodeCredential> credentials = node.getNodeCredentials();
					for (NodeCredential credential : credentials) {
						if (credential.getSystemCredential().isHTTPCredential()) {
							credentialList.add(credential.getSystemCredential());
						}
					}
					String url = NetworkCmd.deviceIsReachableForWebGUI(node.getActiveIpAddress(), credentialList);
					// When the probe gives nothing, device type "5" falls back to urlProtocals and
					// every other type to urlProtocal, both followed by |ip.
					if (StringUtils.isEmpty(url)) {
						if (node.getDeviceType().equalsIgnoreCase("5")) {
							url = CommonHttpSession.urlProtocals + "|" + node.getActiveIpAddress();
						} else {
							url = CommonHttpSession.urlProtocal + "|" + node.getActiveIpAddress();
						}
					}
					map.put("data", url);
				}
			}
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * trace route device
	 *
	 * @param nodeId
	 * @return
	 */
	@RequestMapping(params = "method=traceRoute")
	public @ResponseBody Map<String, Object> traceRouteDevice(@RequestParam("nodeId") Long nodeId ) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			// Same lookup as ping; the tracert output is returned under "html".
			String message = NetworkCmd.tracert(node.getActiveIpAddress());
			map.put("success", true);
			map.put("html", message);

		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}

	/**
	 * reboot the devices (nodeIds)
	 *
	 * @param nodeIds
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=reboot")
	public @ResponseBody Map<String, Object> rebootAc( @RequestParam("nodeIds") String nodeIds, HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		// A comma after the first character sends the ids to the bulk path, e.g. "12,15"; a single
		// id such as "12" is handled inline below, and ",12" also lands there and fails in
		// Long.valueOf inside the try.
		if (nodeIds.indexOf(",") > 0) {
			// The bulk helper returns a status code: 1 gives operation.success, 2 gives success
			// false with a failure note, and any other value gives a partial success note; the
			// last two point the user to the audit log.
			int status = RealTimeDeviceUtils.rebootDevicesIds(nodeIds, ContextContainer.getSessionUserInfo());
			if (status == 1) {
				map.put("message", SpringUtils.getMessage("operation.success", null));
			} else if (status == 2) {
				map.put("success", false);
				map.put("message",SpringUtils.getMessage("operation.failure", null) + " " + SpringUtils.getMessage("operation.see.auditlog", null));
			} else {
				map.put("message",SpringUtils.getMessage("operation.partly.success", null) + " "+ SpringUtils.getMessage("operation.see.auditlog", null));
			}
		} else {

			// The audit entry is registered before any work so the catch block can mark this same
			// object failed; its target is filled in once the node is known.
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.reboot}", "");
			ContextContainer.addAuditLog(auditLog);
			try {

				NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(Long.valueOf(nodeIds));
				if (nodeInfo == null) {
					// With no cached node, the target falls back to the raw id string before the
					// error is thrown.
					auditLog.setTarget(nodeIds + "");
					throw new WiFiException(ErrorCode.Device_is_Delete);
				}
				auditLog.setTarget(nodeInfo.getName());
				// Guards are checked in order, device type "2", status "0", then supportType other
				// than "1", and the first match throws its own WiFiException.
				if ("2".equals(nodeInfo.getDeviceType())) {
					throw new WiFiException(ErrorCode.Device_FitDevice_No_Opertaion);

				} else if ("0".equals(nodeInfo.getStatus())) {
					throw new WiFiException(ErrorCode.ERROR_Device_Is_Down_400);

				} else if (!"1".equals(nodeInfo.getSupportType())) {
					throw new WiFiException(ErrorCode.Device_ThridDevice_No_Opertaion);

				}

				// The reboot is sent by node id, then rebootStatus is called with the full
				// NodeInfo.
				ConfigManagement.rebootDevice(nodeInfo.getNodeId());
				ConfigManagement.rebootStatus(nodeInfo);
				map.put("message", SpringUtils.getMessage("operation.success", null));

			} catch (Throwable e) {
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(e.getMessage());
				// Log to debug
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);

				// Credential, HTTPS-refusal, login and missing-HTTP-credential messages from
				// CommonHttpSession are shown as they are, as is any message containing both
				// "snmp" and "time" in any case, e.g. "SNMP request Timeout"; anything else is
				// replaced by operation.reboot.failure.
				if (e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_credentialFailureMessage)
						|| e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_httpsRefuseMessage)
						|| e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMessage)
						|| e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)
						|| e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_NoHttpCredentialMessage)
						|| (e.getMessage().toLowerCase().indexOf("snmp") >= 0
						&& e.getMessage().toLowerCase().indexOf("time") >= 0)) {
					map.put("message", e.getMessage());
				} else {
					map.put("message", SpringUtils.getMessage("operation.reboot.failure", null));
				}
			}
		}
		return map;

	}

	/**
	 * resync the devices (nodeIds)
	 *
	 * @param nodeIds
	 * @return
	 */
	@RequestMapping(params = "method=neResync")
	public @ResponseBody Map<String, Object> neResync(@RequestParam("nodeIds") String nodeIds) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		// Same bulk/single split and status-code mapping as reboot, using the resync helper.
		if (nodeIds.indexOf(",") > 0) {
			int status = RealTimeDeviceUtils.resynDevicesIds(nodeIds, ContextContainer.getSessionUserInfo());
			if (status == 1) {
				map.put("message", SpringUtils.getMessage("operation.success", null));
			} else if (status == 2) {
				map.put("success", false);
				map.put("message",SpringUtils.getMessage("operation.failure", null) + " "+ SpringUtils.getMessage("operation.see.auditlog", null));
			} else {
				map.put("message",SpringUtils.getMessage("operation.partly.success", null) + " "+ SpringUtils.getMessage("operation.see.auditlog", null));
			}
		} else {
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.neResync}", "");
			ContextContainer.addAuditLog(auditLog);
			try {
				NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(Long.valueOf(nodeIds));
				if (nodeInfo == null) {
					auditLog.setTarget(nodeIds + "");
					throw new WiFiException(ErrorCode.Device_is_Delete);
				}
				auditLog.setTarget(nodeInfo.getName());
				// Unlike reboot, only device type "2" is rejected here; status and supportType are
				// not checked.
				if ("2".equals(nodeInfo.getDeviceType())) {
					throw new WiFiException(ErrorCode.Device_FitDevice_No_Opertaion);
				}

				// The group refresh runs after the success message inside the same try, so if it
				// throws, the catch block still marks the audit entry failed and passes the error
				// to ExceptionUtils, although the resync has already run.
				ConfigManagement.resyncNE(nodeInfo);
				map.put("message", SpringUtils.getMessage("operation.success", null));

				grouNodeService.updateDymaticGroupByNodeUpdate();
			} catch (Throwable e) {
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(e.getMessage());
				// Log to debug
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);

			}
		}
		return map;

	}

	/**
	 * resetFactoryAc
	 *
	 * @param nodeId
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=resetFactory")
	public @ResponseBody Map<String, Object> resetFactoryAc( @RequestParam("nodeId") Long nodeId, HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		// The node lookup runs before the try, and the audit entry is registered before the reset
		// is attempted.
		NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.reFactory}", "");
		ContextContainer.addAuditLog(auditLog);
		try {

			// The reset runs when the node's status is "1"; any other status raises
			// ERROR_Device_Is_Down_400.
			if (node == null || "1".equals(node.getStatus())) {
				auditLog.setTarget(node.getName());
				map.put("success", true);
				ConfigManagement.resetToFactoryAP(nodeId);
				map.put("message", SpringUtils.getMessage("operation.success", null));
			} else {
				throw new WiFiException(ErrorCode.ERROR_Device_Is_Down_400);
			}

		} catch (Throwable e) {
			log.error(e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			// The description uses the node's IP when the node is known, otherwise the id, e.g.
			// unknown id 42 gives "ResetToFactory Device id=42ERROR: " followed by the message.
			String ip = nodeId.toString();
			if (node != null) {
				ip = node.getIpAddress();
			}
			auditLog.setDescription("ResetToFactory Device id=" + ip + "ERROR:" + " " + e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Starts a registration job for the selected devices and returns its workId, which the client
	 * then passes to registerResult.
	 */
	@RequestMapping(params = "method=register")
	public @ResponseBody Map<String, Object> register( HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();

		try {
			ConfigAgentAccount account = adminConfigService.getNetgearAcount();
			if (account == null) {
				// Without an agent account nothing is parsed or started; the error is reported in
				// the map.
				throw new WiFiRuntimeException(ErrorCode.SOAP_ACCOUNT_NOT_SET);
			}
			UserInfo userInfo = ContextContainer.getSessionUserInfo();
			String nodeIds = request.getParameter("nodeIds");
			String dates = request.getParameter("dates");
			String countries = request.getParameter("countries");
			// nodeIds, dates and countries are parallel comma-separated lists matched by index,
			// e.g. nodeIds "3,7" with dates "d1,d2" gives node 3 date d1 and node 7 date d2; dates
			// are parsed with the session user's date style.
			String[] nodeArr = nodeIds.split(",");
			String[] dateArr = dates.split(",");
			String[] countrieArr = countries.split(",");
			Map<Long, Map<String, Object>> registerMap = new HashMap<Long, Map<String,Object>>();
			for(int i=0;i<nodeArr.length;i++){
				Map<String, Object> tp = new HashMap<String, Object>();
				tp.put("date", DateUtils.getTimeByPattern(dateArr[i], userInfo.getDateStyle()) );
				tp.put("country",countrieArr[i]);
				// The map is keyed by node id, so if an id repeats, the later entry replaces the
				// earlier one.
				registerMap.put(Long.parseLong(nodeArr[i]),tp);
			}

			adminConfigService.getUserConfigSystem();
			// The handle takes the account, runs the registration over the map, and exposes the
			// job id stored under "workId".
			RegistrationThreadHandle handle = new RegistrationThreadHandle(account);
			handle.processRegistration( registerMap);
			map.put("workId", handle.getWorkId());
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}

	/**
	 * "data" always carries the account, which may be null; "list" is added only when an account
	 * exists.
	 */
	@RequestMapping(params = "method=getRegisterData")
	public @ResponseBody Map<String, Object> getRegisterData( HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		PageUtil.setLimit(request);
		try {
			ConfigAgentAccount account = adminConfigService.getNetgearAcount();
			map.put("data", account);
			if (account != null) {
				List list = fieldsService.getObjectsByConfig("deviceList");
				List<Map<String, Object>> resultList = GenerateMapObj.getTransferObjectByType(list, "registerDevices");
				List<Map<String, Object>> newList = new ArrayList<Map<String,Object>>();
				// only unregistered Netgear devices
				for(Map<String,Object> item: resultList){
					if(!item.get("vendor").toString().equalsIgnoreCase("Netgear")){
						continue;
					}
					if(!item.get("register").toString().equalsIgnoreCase("1")){
						if(StringUtils.isNotEmpty(account.getCountry())){
							item.put("country", account.getCountry());
						}else{
							item.put("country", "");
						}
						newList.add(item);
					}
				}
				map.put("list", newList);
			}
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}

	/**
	 * Returns the job record and one page of its detail rows, converted with the
	 * "resultListConfig" field set.
	 */
	@RequestMapping(params = "method=registerResult")
	public @ResponseBody Map<String, Object> registerResult( Page page, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			String workIdStr = request.getParameter("workId");
			Long workId = null;
			WorkProcess workProcess = null;
			// A missing or unknown workId leaves workProcess null and raises
			// JOB_WorkProcess_isNull, so getPageWorkDetail is never called with a null id.
			if (!StringUtils.isEmpty(workIdStr)) {
				workId = Long.valueOf(workIdStr);
				workProcess = workProcessService.getWorkProcessById(workId);
			}
			if (workProcess == null) {
				throw new WiFiRuntimeException(ErrorCode.JOB_WorkProcess_isNull);
			}

			// Paging comes from the page and limit stored at the top of the try.
			Result result = workProcessService.getPageWorkDetail(workId);
			map.put("workProcess", workProcess);
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "resultListConfig"));
			map.put("page", result.getPage());
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	/**
	 * Requires the agent account, then calls updateDeviceRegistration with null; any failure is
	 * written to the audit entry registered first.
	 */
	@RequestMapping(params = "method=updateRegistration")
	public @ResponseBody Map<String, Object> updateRegistration( HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.updateRegistration}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			ConfigAgentAccount account = adminConfigService.getNetgearAcount();
			if (account == null) {
				throw new WiFiRuntimeException(ErrorCode.SOAP_ACCOUNT_NOT_SET);
			}

			adminConfigService.updateDeviceRegistration(null);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));

		} catch (Throwable e) {
			log.error(e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());

			ExceptionUtils.setExceptionMessage(e, map);

		}
		return map;
	}

	/**
	 * Builds the node summary from the cache without a try block; name is sent under both "name"
	 * and "deviceName".
	 */
	@RequestMapping(params = "method=getDevice")
	public @ResponseBody Map<String, Object> getDevice(@RequestParam("nodeId") Long nodeId) {

		Map<String, Object> map = new HashMap<String, Object>();

		NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
		Map<String, Object> deviceInfo = new HashMap<String, Object>();
		deviceInfo.put("nodeId", nodeInfo.getNodeId() );
		deviceInfo.put("name", nodeInfo.getName() );
		deviceInfo.put("deviceName", nodeInfo.getName() );
		deviceInfo.put("status", nodeInfo.getStatus() );
		deviceInfo.put("simulatorFlag", nodeInfo.getSimulatorFlag() );
		deviceInfo.put("deviceType", nodeInfo.getDeviceType() );
		deviceInfo.put("supportType", nodeInfo.getSupportType() );
		deviceInfo.put("ipAddress", nodeInfo.getIpAddress() );
		deviceInfo.put("vendor", nodeInfo.getVendor() );
		// An empty model becomes ""; any other model is upper-cased.
		deviceInfo.put("model", org.apache.commons.lang.StringUtils.isEmpty(nodeInfo.getDeviceModel()) ? "" : nodeInfo.getDeviceModel().toUpperCase() );
		// "stack" is "true" only when the node has more than one stack entry, e.g. 2 gives "true"
		// and 1 or none gives "false".
		deviceInfo.put("stack", nodeInfo.getNodestacks() != null && nodeInfo.getNodestacks().size() > 1 ? "true" : "false" );
		map.put("nodeInfo", deviceInfo );
		map.put("success", true);
		return map;

	}

	/**
	 * Returns only deviceType, vendor and supportType from the cached node, under "data".
	 */
	@RequestMapping(params = "method=getDeviceInfo")
	public @ResponseBody Map<String, Object> getDeviceVendor(@RequestParam("nodeId") Long nodeId) {

		Map<String, Object> map = new HashMap<String, Object>();

		NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
		Map<String,String> info = new HashMap<String, String>();
		info.put("deviceType",nodeInfo.getDeviceType());
		info.put("vendor", nodeInfo.getVendor());
		info.put("supportType", nodeInfo.getSupportType());
		map.put("success", true);
		map.put("data", info);
		return map;

	}

	@RequestMapping(params = "method=saveNodeDetail")
	public @ResponseBody Map<String, Object> saveNodeDetail(@RequestParam("nodeId") Long nodeId,  HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.editDetail}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// If validateCSRF flags any of the three inputs, DeniedMap is returned at once; the
			// audit entry already registered keeps its default status.
			if(CSRFUtils.validateCSRF(request.getParameter("systemName")) || CSRFUtils.validateCSRF(request.getParameter("location")) || CSRFUtils.validateCSRF(request.getParameter("contact"))){
				return CSRFUtils.DeniedMap;
			}
			Date currentDate = new Date();
			// The node is loaded through nodeService, not from the cache; the cached copy is
			// patched separately further down.
			NodeInfo nodeInfo = nodeService.getNodeById(nodeId);
			auditLog.setTarget(nodeInfo.getName());
			String deiviceType = nodeInfo.getDeviceType();
			// Device types "2" and "6" are rejected with separate error codes before any field
			// changes.
			if ("2".equals(deiviceType)) {
				throw new WiFiException(ErrorCode.Device_FitDevice_No_Opertaion);

			} else if ("6".equals(deiviceType)) {
				throw new WiFiException(ErrorCode.Device_FatDevice_No_Opertaion);
			}
			// When enableLable is 1 (set by saveNodeLabel), only sysName takes the new system name
			// and the display name is kept; otherwise both name and sysName are set to it.
			String enable = String.valueOf(nodeInfo.getEnableLable());
			if(enable.equalsIgnoreCase("1")){
				nodeInfo.setSysName(request.getParameter("systemName"));
			}else{
				nodeInfo.setName(request.getParameter("systemName"));
				nodeInfo.setSysName(request.getParameter("systemName"));
			}
			nodeInfo.setLastUpdateTime(currentDate);
			nodeInfo.setLocation(request.getParameter("location"));
			nodeInfo.setContact(request.getParameter("contact"));
			// The update is written first, then dynamic groups are refreshed, then the cached node
			// gets the same fields and timestamp so later cache readers see the edit.
			nodeService.updateInfoToNE(nodeInfo);

			grouNodeService.updateDymaticGroupByNodeUpdate();

			NodeInfo catchNode = HHNEConnection.getInstance().getNode(nodeId);
			if (catchNode != null) {
				catchNode.setName(nodeInfo.getName());
				catchNode.setSysName(nodeInfo.getSysName());
				catchNode.setLocation( nodeInfo.getLocation());
				catchNode.setContact( nodeInfo.getContact());
				catchNode.setLastUpdateTime(currentDate);
			}

			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			log.error(ex);
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;

	}

	/**
	 * Sets the display name and sets enableLable to 1, so later saveNodeDetail calls stop
	 * overwriting the name with the system name.
	 */
	@RequestMapping(params = "method=saveNodeLabel")
	public @ResponseBody Map<String, Object> saveNodeLabel( @RequestParam("nodeId") Long nodeId,  HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.editDetail}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			if(CSRFUtils.validateCSRF(request.getParameter("displayName"))){
				return CSRFUtils.DeniedMap;
			}
			Date currentDate = new Date();
			NodeInfo nodeInfo = nodeService.getNodeById(nodeId);
			auditLog.setTarget(nodeInfo.getName());
			nodeInfo.setName(request.getParameter("displayName"));
			nodeInfo.setEnableLable(1);
			nodeInfo.setLastUpdateTime(currentDate);
			// Only name, timestamp and enableLable are copied to the cached node; sysName,
			// location and contact are left as they were.
			nodeService.updateInfoToNEForLabel(nodeInfo);
			NodeInfo catchNode = HHNEConnection.getInstance().getNode(nodeId);
			if (catchNode != null) {
				catchNode.setName(nodeInfo.getName());
				catchNode.setLastUpdateTime(currentDate);
				catchNode.setEnableLable( nodeInfo.getEnableLable());
			}
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			log.error(ex);
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;

	}

	/**
	 * Builds the "form" from the "deviceWebAccount" config applied to the cached node.
	 */
	@RequestMapping(params = "method=getWebCliAccount")
	public @ResponseBody Map<String, Object> getWebCliAccount(@RequestParam("nodeId") Long nodeId) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			map.put("success", true);
			map.put("form", GenerateMapObj.getConfigFrom("deviceWebAccount", nodeInfo));
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}

	@RequestMapping(params = "method=deviceCredetial")
	public @ResponseBody Map<String, Object> deviceCredetial( @RequestParam("nodeId") Long nodeId,  HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Returns the SNMP option lists (versions, security levels, auth and privacy
			// protocols) read from PropertyCache.
			map.put("versions", PropertyCache.getPropertyCache().getProperty("credential.snmp.version"));
			map.put("securityLevel", PropertyCache.getPropertyCache().getProperty("credential.snmp.securityLevel"));
			map.put("authProtocol", PropertyCache.getPropertyCache().getProperty("credential.snmp.authenProtocol"));
			map.put("privacyProtocol",PropertyCache.getPropertyCache().getProperty("credential.snmp.privacyProtocol"));

			map.put("success", true);

		} catch (Throwable e) {
			// Log to debug
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=deivceTraffic")
	public @ResponseBody Map<String, Object> getMonitorDetail_deivceTraffic() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// Returns the default widget configs stored under "deivceTraffic" in the page config
			// XML.
			List<WidgetMo> listConfig = ParsePageConfigXml.getDefaultConfigs("deivceTraffic");
			map.put("list", listConfig);
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}

	@RequestMapping(params = "method=getDeviceTypes")
	public @ResponseBody Map<String, Object> getDeviceTypes( HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// The limit from the request is set before the distinct device types are fetched;
			// getListProperty converts the strings into the list sent under "list".
			PageUtil.setLimit(request);
			List<String> listTypes = nodeService.getDeviceTypeWithLimit();
			map.put("list", com.torritix.wifi.manager.utils.StringUtils.getListProperty(listTypes));
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}

	@RequestMapping(params = "method=getModels")
	public @ResponseBody Map<String, Object> getDeviceModelByType( HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			PageUtil.setLimit(request);
			// Same flow as getDeviceTypes, for device models.
			List<String> listModels = nodeService.getDeviceModelWithLimit();
			map.put("list", com.torritix.wifi.manager.utils.StringUtils.getListProperty(listModels));
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}


	/**
	 * clearAc
	 *
	 * @param nodeIds
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=clear")
	public @ResponseBody Map<String, Object> clearAc( @RequestParam("nodeIds") String nodeIds, HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		List<Long> fitapList = new ArrayList<Long>();
		boolean haveDelete = false;
		// Each id gets its own audit entry; the cache is checked first, then the database.
		for (String nodeIdStr : nodeIds.split(",")) {
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.removeDevice}", null);
			ContextContainer.addAuditLog(auditLog);
			Long nodeId = Long.valueOf(nodeIdStr);
			try {
				// Delete Device information
				NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
				if (nodeInfo == null) {
					nodeInfo = nodeService.getNodeById(nodeId);
				}
				if (nodeInfo == null) {
					throw new WiFiException(ErrorCode.Device_is_Delete);
				}

				String deiviceType = nodeInfo.getDeviceType();
				if ("2".equals(deiviceType)) {
					// Type "2" nodes are not deleted; they are collected and reported after the
					// loop.
					fitapList.add(nodeId);
				} else {
					auditLog.setTarget(nodeInfo.getName());
					HHNEConnection.getInstance().deleteDevices(nodeInfo, ContextContainer.getSessionUserInfo());
					haveDelete = true;
					map.put("message", SpringUtils.getMessage("operation.success", null));
				}

			} catch (Throwable e) {
				log.error(e);
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription("Clear AC id=" + nodeIdStr + "ERROR:" + " " + e.getMessage());
				ExceptionUtils.setExceptionMessage(e, map);
				// The first failure returns at once, so ids deleted earlier stay deleted and later
				// ids are never processed.
				return map;
			}

		}

		boolean fitNoDelete = false;
		// Each collected type "2" node still in the cache gets a failed audit entry and sets
		// fitNoDelete; those that have left the cache are skipped.
		for (Long fitapId : fitapList) {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(fitapId);
			if (nodeInfo == null) {
				continue;
			}
			fitNoDelete = true;
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.removeDevice}", null);
			auditLog.setTarget(nodeInfo.getName());
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			ContextContainer.addAuditLog(auditLog);
		}

		// With both deletions and kept nodes the message is partial success; e.g. "4,9" with 4 of
		// type "2" and 9 deleted. If nothing was deleted, "message" is still null and the
		// Device_FitDevice_No_Delete error is built by throwing and catching it so ExceptionUtils
		// formats the map.
		if (haveDelete && fitNoDelete) {
			map.put("message", SpringUtils.getMessage("operation.partly.success", null) + " "+ SpringUtils.getMessage("operation.see.auditlog", null));

		} else if (map.get("message") == null) {
			try {
				throw new WiFiException(ErrorCode.Device_FitDevice_No_Delete);
			} catch (WiFiException e) {
				ExceptionUtils.setExceptionMessage(e, map);
			}
		}

		return map;

	}

	/**
	 * Set the bandwidth interfaces of a device
	 *
	 * @param nodeId
	 * @param interfaceIndexs
	 * @return
	 */
	@RequestMapping(params = "method=setBandwidthInterface")
	public @ResponseBody Map<String, Object> clearAc( @RequestParam("nodeId") Long nodeId, @RequestParam("indexs") String interfaceIndexs) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			// Any exception from this update is logged and reported in the response.
			nodeService.updateDeviceBandwidthInterface(nodeId, interfaceIndexs);
			// The index string is logged after the update returns, so it is logged only when the
			// update succeeds.
			log.info("setBandwidthInterface:"+nodeId+" ->"+interfaceIndexs);
		}catch(Throwable ex){
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}

		return map;

	}

	/**
	 * searchHost
	 *
	 * @param target
	 * @return
	 */
	@RequestMapping(params = "method=searchHost")
	public @ResponseBody Map<String, Object> searchHost(@RequestParam("target") String target) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// Only keys that are present are copied: ip, mac, and the switch list converted with
			// the "searchHost" field set; a null result leaves only "success".
			Map<String, Object> m = ConfigManagement.searchHost(target);
			if (m != null) {
				if (m.get("ip") != null) {
					map.put("ip", m.get("ip"));
				}
				if (m.get("mac") != null) {
					map.put("mac", m.get("mac"));
				}
				if (m.get("switches") != null) {
					map.put("list", GenerateMapObj.getTransferObjectByType( (List<Map<String, Object>>) m.get("switches"), "searchHost"));
				}

			}

		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

}
