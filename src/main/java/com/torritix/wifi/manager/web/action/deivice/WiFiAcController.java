/*
 * Serves JSON maps to the access-controller device pages, with each handler chosen by the method
 * request parameter on data/device/wifiAc.do. Every handler builds a fresh HashMap, fills it with
 * table layouts, form configurations or live readings, and returns it through ResponseBody. Node
 * details come from the HHNEConnection singleton; realTimeData alone falls back to NodeService and
 * stores the node it finds back in that singleton's node map. Each caught Throwable is logged,
 * printed when system debug is on, and passed with the map to ExceptionUtils.setExceptionMessage,
 * so callers get the error inside the same map.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.business.pm.RealTimeWirelessService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/device/wifiAc.do")
public class WiFiAcController {

	@Autowired
	private NodeService nodeService;
	@Autowired
	private GroupNodeService groupNodeService;

	
	/**
	 * Shared by all requests; every catch block logs through it before optionally printing the
	 * stack trace.
	 */
	private static Logger log = Logger.getLogger(WiFiAcController.class);

	/**
	 * Returns the page skeleton: the acList table layout and section plus the switchEditGeneral
	 * form fields, all read from the XML configuration helpers rather than from any device.
	 */
	@RequestMapping(params="method=initPage")
	@ResponseBody
	public Map<String,Object> initPage(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("acList");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("acList"));
			map.put("switchEditGeneral", ParseFormConfigXml.getFiedlConfigByType("switchEditGeneral"));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	//General
	@RequestMapping(params="method=acGeneral")
	@ResponseBody
	public Map<String,Object> getAcGeneral(@RequestParam("nodeId") Long nodeId,	HttpServletRequest request) {
		// Builds the general form from the node held by HHNEConnection; a node missing there is
		// reported as Device_is_Delete without consulting the database.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			if(nodeInfo == null ){
				throw new WiFiException(ErrorCode.Device_is_Delete);
			}
			
			List<NodeGroup> groups = groupNodeService.findByNodeId(nodeId);
			StringBuffer groupNames = new StringBuffer();
			// Group names are joined with commas and no trailing separator, so groups A and B give
			// "A,B"; a node in no group gets an empty string.
			if(groups.size()>0){
				groupNames.append(groups.get(0).getGroupName());
				for (int i=1;i<groups.size();i++) {
					groupNames.append("," + groups.get(i).getGroupName());
				}
				nodeInfo.setGroupName(groupNames.toString());
			}else{
				nodeInfo.setGroupName("");
			}
			
			// The managed-AP count is the number of child nodes, and all of them are counted as
			// up, with down and client totals set to zero; realTimeData derives these from each
			// child's status instead.
			nodeInfo.setManagedAp(nodeInfo.getChildren().size());
			nodeInfo.setManagedApUp(nodeInfo.getManagedAp());
			nodeInfo.setManagedApDown(0);
			nodeInfo.setTotalClient(0);
			map.put("form",GenerateMapObj.getConfigFrom("acGeneral",nodeInfo));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	//realTimeData
	@RequestMapping(params="method=realTimeData")
	@ResponseBody
	public Map<String,Object> realTimeData(@RequestParam("nodeId") Long nodeId,
			HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			if(nodeInfo == null ){
				nodeInfo = nodeService.getNodeById(nodeId);
				// A node found in the database is put back into the cache and read; only a node
				// gone from both is reported as deleted.
				if(nodeInfo != null ){
					HHNEConnection.getInstance().getAllNodes().put(nodeId, nodeInfo);
				}else{
					throw new WiFiException(ErrorCode.Device_is_Delete);
				}
			}
			// Refreshes the node in place before its fields are read, so the values below reflect
			// that refresh.
			HHNEConnection.refreshNodeInfo(nodeInfo);
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("temperature",nodeInfo.getTemperature());
			data.put("lastestStart",nodeInfo.getLastestStart());
			data.put("status",nodeInfo.getStatus());
			data.put("name",nodeInfo.getName());
			data.put("nodeId",nodeInfo.getNodeId());
			data.put("contact",nodeInfo.getContact());
			data.put("location",nodeInfo.getLocation());
			data.put("description",nodeInfo.getDescription());
			
			Set<NodeInfo> apList = nodeInfo.getChildren();
			data.put("managedAp",apList.size());
			// Only a child whose status is the string "1" counts as up; with five children of
			// which three are "1", managedApUp is 3 and managedApDown is 2.
			Integer upApSize =0;
			for (NodeInfo ap : apList) {
				if("1".equals(ap.getStatus()))
					upApSize ++;
			}
			data.put("managedApUp",upApSize);
			data.put("managedApDown",apList.size() - upApSize);
			
			
			// The client count has its own try, so a failure there blanks only totalClient and the
			// rest of the readings are still returned.
			try{
				Map mapCount = RealTimeWirelessService.getWCclientCount(nodeId);
				data.put("totalClient",mapCount.get("client_count"));
			}catch(Throwable ex){
				if(PropertiesUtils.getSystemDebug())
					ex.printStackTrace();
				log.error(ex);
				data.put("totalClient","");
			}
			map.put("data",data);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	
	
	
	
	//Traffic
	@RequestMapping(params="method=acTraffic")
	@ResponseBody
	public Map<String,Object> getAcTraffic(@RequestParam("nodeId") Long nodeId,
			HttpServletRequest request) {
		// Sends the acTraffic form built from an empty Object; success is written only after the
		// form is built.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			map.put("form",GenerateMapObj.getConfigFrom("acTraffic",new Object()));
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	@RequestMapping(params="method=traffficRealtime")
	@ResponseBody
	public Map<String,Object> traffficRealtime(@RequestParam("nodeId") Long nodeId,
			HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			Map values = new HashMap();
			// A failed PM fetch leaves values as the empty map and records the message, yet data
			// is still built from it below.
			try{
				values = RealTimePMService.getRealTimePM(nodeId , "ac_traffic", null, null);
			}catch(Throwable ex){
				if(PropertiesUtils.getSystemDebug())
					ex.printStackTrace();
				log.error("getAcTraffic error:"+nodeId);
				map.put("message", ex.getMessage());
			}
			// The same four counter names are passed as both lists to getMapObject.
			List<String> listProperty = Arrays.asList("rx_bytes,tx_bytes,rx_packets,tx_packets".split(",")) ;
			map.put("data", GenerateMapObj.getMapObject(values, listProperty,listProperty));
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	
	//Inventory
	@RequestMapping(params="method=acInventory")
	@ResponseBody
	public Map<String,Object> getAcInventory(@RequestParam("nodeId") Long nodeId,
			HttpServletRequest request) {
		// Uses only the node held by HHNEConnection, with no database lookup, and passes it
		// straight to the acInventory form.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			map.put("form",GenerateMapObj.getConfigFrom("acInventory",nodeInfo));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	//profile
	@RequestMapping(params="method=acProfile")
	@ResponseBody
	public Map<String,Object> acProfile(@RequestParam("nodeId") Long nodeId,
			@RequestParam("radioIndex") String radioIndex,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			TableMo acProfiles = ParseFieldConfigXml.getDefaultTableByType("acProfiles");
			// The table is put in the map before its rows are set; the map holds the same TableMo
			// object, so the profile rows for the given radioIndex still reach the response.
			map.put("table", acProfiles);
			List<Map> list = RealTimeWirelessService.getWCprofiles(nodeId, radioIndex);
			acProfiles.setTbody(list);
			map.put("section", ParseSectionConfig.getSectionByConfig("acProfiles"));
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
			ExceptionUtils.setExceptionMessage(e,map);
		}
		// Written after the catch, so success is true on every return from this handler, including
		// one where an error message was set.
		map.put("success", true);
		return map;
	}
	
	
}
