/*
 * Serves the wireless client pages as JSON, with each handler chosen by the value of the "method"
 * request parameter. Handlers return either table and section layouts read from XML config, or
 * client rows fetched through RealTimeWirelessService and shaped by GenerateMapObj using the same
 * type name that picked the columns. The paged handlers put the request's Page and Limit into
 * ContextContainer before calling fieldsService.getPageExportFields, which then produces the rows
 * and the page it returns. Every handler catches Throwable, logs it, prints the stack trace only
 * in debug mode, and hands the error to ExceptionUtils so it is written into the response map.
 */
package com.torritix.wifi.manager.web.action.client;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.pm.RealTimeWirelessService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.map.HeatMapService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.map.FloorAP;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * All handlers share one URL, so a request without a matching "method" value reaches none of them.
 */
@Controller
@RequestMapping("data/client/client.do")
public class ClientController {
	
	/**
	 * Runs the paged queries for the history and active client lists, keyed by the field-config
	 * type name.
	 */
	@Autowired
	private ExcelFileDownService fieldsService;
	
	@Autowired
	private NodeService nodeService;
	
	/**
	 * Used only by setClientInfo, to look up which floor an AP is placed on.
	 */
	@Autowired
	private HeatMapService heatMapService;
	
	private Logger log = Logger.getLogger(ClientController.class);
	
	/**
	 * Reads only config and never contacts a device: the main active-client table, the AP, device
	 * and SSID tables, and the client and AP sections.
	 */
	@RequestMapping(params = "method=initActivePage")
	@ResponseBody
	public Map<String, Object> initActivePage() {
		Map<String, Object> map = new HashMap<String, Object>();
		// "success" is put before the work is done, so if a later lookup throws, the map still
		// holds every entry added before the exception along with the error.
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml
					.getDefaultTableByType("clientActiveList");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("clientList"));
			TableMo apTable = ParseFieldConfigXml.getDefaultTableByType("clientDeviceAp");
			map.put("apTable", apTable);
			map.put("sectionAp", ParseSectionConfig.getSectionByConfig("apList"));
			TableMo deviceTable = ParseFieldConfigXml.getDefaultTableByType("clientDevice");
			map.put("deviceTable", deviceTable);
			TableMo ssidTable = ParseFieldConfigXml.getDefaultTableByType("clientDeviceSsid");
			map.put("ssidTable", ssidTable);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * Forces a fresh client collection from the node and returns the service's Boolean under
	 * "getFlag". Because nodeId is a required parameter, Spring rejects a request without it
	 * before this method runs.
	 */
	@RequestMapping(params = "method=refreshClientList")
	@ResponseBody
	public Map<String, Object> refreshClientList(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			Boolean flag = RealTimeWirelessService.refreshNetgearClients(nodeId);
			map.put("getFlag", flag);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml
					.getDefaultTableByType("clientList");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("clientList"));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=getClientList")
	@ResponseBody
	public Map<String, Object> getClientList(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// A null result from the service becomes an empty list, so a call that does not throw
			// always answers with a "list" key.
			List list = RealTimeWirelessService.getNetgearClients(nodeId);
			if(list!=null) {
				map.put("list", GenerateMapObj.getTransferObjectByType(list, "clientList"));
			} else {
				map.put("list", new ArrayList<Map<String,Object>>());
			}
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=getHistoryPage")
	@ResponseBody
	public Map<String, Object> getPage(Page page,HttpServletRequest request) {
		// The Limit built from the request and the Page bound as a parameter both go into the
		// context here, ahead of the query that reads them.
		PageUtil.setLimit(request);
		ContextContainer.setPage(page);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		Result result = null;
		try {
			// Rows and columns both use "histClientList", so the fields in each row match the
			// history table config.
			result = fieldsService.getPageExportFields("histClientList");
			List<Map<String, Object>> listObjects = GenerateMapObj
					.getTransferObjectByType(result.getContent(), "histClientList");
			map.put("page", result.getPage());
			map.put("list", listObjects);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=realTimeUrl")
	@ResponseBody
	public Map<String, Object> realTimeUrl(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			TableMo tableMo = ParseFieldConfigXml.
					getDefaultTableByType("clientListDevice");
			map.put("table", tableMo);
			// The property key is spelled exactly as it is stored in the cache; changing its
			// spelling would make the lookup miss.
			map.put("activeStatus", PropertyCache.getPropertyCache().getProperty("client.activeSatus"));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=getClientPage")
	@ResponseBody
	public Map<String, Object> getClientPage(Page page,HttpServletRequest request) {
		ContextContainer.setPage(page);
		Map<String, Object> map = new HashMap<String, Object>();
		Result result = null;
		try {
			String deviceType = request.getParameter("clientDeviceType");
			String fatAp = request.getParameter("fatAp");
			String ac = request.getParameter("ac");
			String fitAp = request.getParameter("fitAp");
			String ssid = request.getParameter("f_eq_ssid");
			// When the selected type lacks its id parameter, the method returns an empty list with
			// the request's own page and success true, and it neither refreshes nor queries.
			if(("6".equals(deviceType) && StringUtils.isEmpty(fatAp))
					|| ("1".equals(deviceType) && StringUtils.isEmpty(ac))
					|| ("2".equals(deviceType) && StringUtils.isEmpty(fitAp))
					|| ("ssid".equals(deviceType) && StringUtils.isEmpty(ssid))){
				map.put("success", true);
				map.put("list", new ArrayList<Map<String,Object>>());
				map.put("page", page);
				return map;
			}
			
			Long nodeId = null;
			Long apId = null;
			if("6".equals(deviceType)){
				nodeId= Long.valueOf(fatAp);
			}else if ("1".equals(deviceType)){
				nodeId = Long.valueOf(ac);
			}else if ("2".equals(deviceType)){
				// The fitAp value names an AP node, but its parent's id is used for the refresh
				// and the eq_nodeId filter. The AP's own id is added separately as eq_apId further
				// down.
				apId = Long.valueOf(fitAp);
				NodeInfo node = HHNEConnection.getInstance().getNode(apId);
				nodeId = node.getParent().getNodeId();
			}else {
				// the ssid parameter has the form "nodeId,ssid"
				int nodeIndex = ssid.indexOf(",");
				// For example, "15,Guest" gives nodeId 15 and ssid "Guest". The string is split at
				// the first comma, so an SSID that contains commas stays whole. A value with no
				// comma makes substring(0, -1) throw, and that is reported through the catch
				// below.
				nodeId = Long.valueOf(ssid.substring(0, nodeIndex));
				ssid = ssid.substring(nodeIndex+1, ssid.length());
			}
			// Only the first page triggers a device refresh, so paging forward reads the rows
			// already stored instead of querying the device again.
			if(page.getCurrentPage()==1){
				RealTimeWirelessService.refreshNetgearClients(nodeId);
			}
			// This limit is the one getPageExportFields reads. The filters must be added before
			// that call, and ContextContainer.setPage must already have run. The request's own
			// filters and sorts go in only after the refresh, whose SQL runs through this limit too.
			PageUtil.setLimit(request);
			Limit limit = ContextContainer.getCurrentLimit();
			limit.addFilter("eq_nodeId", nodeId);
			if ("2".equals(deviceType)){
				limit.addFilter("eq_apId", apId);
			}else if("ssid".equals(deviceType)){
				limit.addFilter("eq_ssid", ssid);
			}
			result = fieldsService.getPageExportFields("clientActiveList");
			List<Map<String, Object>> listObjects = GenerateMapObj
					.getTransferObjectByType(result.getContent(), "clientActiveList");
			// The page returned here comes from the query result and replaces the request page
			// that the early return would have echoed.
			map.put("page", result.getPage());
			map.put("success", true);
			map.put("list", listObjects);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * Fills a client row with AP display fields. The AP name falls back to its IP address when the
	 * name is empty. The location is "buildingLabel:floorLabel", so building "Main" and floor "2F"
	 * give "Main:2F". When the AP has no floor, mapLocation is empty and no mapLocationId key is
	 * added.
	 */
	private void setClientInfo(Map<String, Object> mapClient, NodeInfo ap){
		if(ap != null){
			mapClient.put("apNodeId", ap.getNodeId());
			mapClient.put("assoAPname", StringUtils.isEmpty(ap.getName()) ? ap.getIpAddress() : ap.getName());
			FloorAP floorAp = heatMapService.getfloorIdByAP(ap.getNodeId());
			if(floorAp !=null){
				mapClient.put("mapLocation", floorAp.getMapfloor().getMapbuilding().getLabel()+":"+floorAp.getMapfloor().getLabel());
				mapClient.put("mapLocationId", floorAp.getMapfloor().getId());
			}else{
				mapClient.put("mapLocation", "");
			}
		}else{
			// With no AP, the displayed name is taken from the row's existing "associated_ap"
			// value, which must be present and non-null, or toString throws.
			mapClient.put("apNodeId", "");
			mapClient.put("assoAPname", mapClient.get("associated_ap").toString());
			mapClient.put("mapLocation", "");
			mapClient.put("mapLocationId", "");
		}
		
	}
	
	@RequestMapping(params = "method=clientGeneral")
	@ResponseBody
	public Map<String, Object> getClientGeneral(@RequestParam("nodeId") Long nodeId,
			@RequestParam("clientMac") String clientMac,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Map<String, Object> indexes = new HashMap<String, Object>();
			indexes.put(PMCollectCMD.CLIENT_MAC, clientMac);
			// radioIndex is optional, and if it is absent the index map holds null for it.
			indexes.put(PMCollectCMD.RADIO_INDEX, request.getParameter("radioIndex"));
			Map<String, Object> values = RealTimeWirelessService.getNetgearClientDetail(nodeId, indexes);
			// The detail values are rendered through the "clientGeneral" form config, and the
			// client is queried on the given node exactly as passed.
			map.put("form",GenerateMapObj.getConfigFrom("clientGeneral", values));
			map.put("success", true);
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			// Even on failure a form built from an empty object is returned, so the caller still
			// receives a form structure beside the error.
			map.put("form", GenerateMapObj.getConfigFrom("clientGeneral", new Object()));
		}
		return map;
	}
	
	@RequestMapping(params = "method=clientTraffic")
	@ResponseBody
	public Map<String, Object> getClientTraffic(@RequestParam("nodeId") Long nodeId,
			@RequestParam("clientMac") String clientMac,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Unlike clientGeneral, a node whose device type is "2" is replaced by its parent when
			// it has one, so the detail comes from the parent. An unknown nodeId gives a null node
			// here, and that is reported through the catch.
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			if("2".equals(node.getDeviceType()) && node.getParent() != null){
				node = node.getParent();
			}
			Map<String, Object> indexes = new HashMap<String, Object>();
			indexes.put(PMCollectCMD.CLIENT_MAC, clientMac);
			indexes.put(PMCollectCMD.RADIO_INDEX, request.getParameter("radioIndex"));
			Map<String, Object> values = RealTimeWirelessService.getNetgearClientDetail(node.getNodeId(), indexes);
			map.put("success", true);
			map.put("form", GenerateMapObj.getConfigFrom("clientTraffic", values));
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			// As in clientGeneral, an empty "clientTraffic" form is still returned alongside the
			// error message.
			map.put("form", GenerateMapObj.getConfigFrom("clientTraffic", new Object()));
		}
		return map;
	}
	
}
