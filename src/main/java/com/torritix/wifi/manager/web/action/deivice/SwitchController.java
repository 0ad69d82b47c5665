/*
 * Serves the JSON endpoints behind a switch detail page, all under one URL and told apart by the
 * "method" request parameter. Each handler builds a fresh map and fills it from the XML table,
 * form and section configs, from the node held by HHNEConnection, or from the live collectors in
 * RealTimePMService and ConfigManagement. On any Throwable it logs the error and lets
 * ExceptionUtils write it into the same map, so the client always gets a map back. Between
 * requests the only state kept is what realTimeData adds to HHNEConnection's node map.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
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
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.map.PathJson;
import com.torritix.wifi.manager.web.page.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/device/switch.do")
public class SwitchController {
	private static Logger log = Logger.getLogger(SwitchController.class);
	/**
	 * Used only by realTimeData, as a database fallback when HHNEConnection has no node for the
	 * id.
	 */
	@Autowired
	private NodeService nodeService;
	/**
	 * Supplies the group memberships that getAcGeneral joins into the node's group name.
	 */
	@Autowired
	private GroupNodeService groupNodeService;

	/**
	 * Returns the static layout the edit page needs: the device list table and section, the
	 * general, label, credential, SNMP-set and host-search forms, the result table, the country
	 * choices and the register step map. On success the map is returned from inside the try, so
	 * the final return is reached only after an error has been written into it.
	 */
	@RequestMapping(params = "method=initEdit")
	@ResponseBody
	public Map<String, Object> initEdit(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("deviceList");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("deviceList"));
			map.put("switchEditGeneral", ParseFormConfigXml.getFiedlConfigByType("switchEditGeneral"));
			map.put("switchEditLabelGeneral", ParseFormConfigXml.getFiedlConfigByType("switchEditLabelGeneral"));
			map.put("credentialForm", ParseFormConfigXml.getFiedlConfigByType("mibCredentialForm"));
			map.put("snmpSetForm", ParseFormConfigXml.getFiedlConfigByType("mibSetForm"));
			map.put("searchHostForm", ParseFormConfigXml.getFiedlConfigByType("searchHostForm"));
			map.put("searchHostTable", ParseFieldConfigXml.getDefaultTableByType("searchHost"));
			TableMo result = ParseFieldConfigXml.getDefaultTableByType("resultListConfig");
			map.put("resultList", result);
			// The property is a comma-separated list, and each entry becomes one option whose
			// label and value are the same. For example, "A,B" yields
			// [{label:A,value:A},{label:B,value:B}]. String.split keeps any spaces around entries.
			String country = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "country.key", false);
			String[] labels = country.split(",");
			List<Map<String, String>> dim = new ArrayList<Map<String, String>>();
			for (int i = 0; i < labels.length; i++) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("label", labels[i]);
				temp.put("value", labels[i]);
				dim.add(temp);
			}
			map.put("countries", dim);
			Map<String, Object> step = StepUtils.getStepMap("step.register");
			map.put("stepResult", step);
			return map;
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
	 * Builds the general-information form for one node from the node held by HHNEConnection, and a
	 * missing node raises Device_is_Delete. Besides the form, "data" carries the upper-cased model
	 * ("" when unset) and "deviceType" carries the raw type.
	 */
	@RequestMapping(params = "method=switchGeneral")
	@ResponseBody
	public Map<String, Object> getAcGeneral(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			if ((nodeInfo == null)) {
				throw new WiFiException(ErrorCode.Device_is_Delete);
			}
			List<NodeGroup> groups = groupNodeService.findByNodeId(nodeId);
			// Group names are joined with commas and no trailing separator, so groups A, B and C
			// give "A,B,C". With no groups the name is set to an empty string.
			StringBuffer groupNames = new StringBuffer();
			if (groups.size() > 0) {
				groupNames.append(groups.get(0).getGroupName());
				for (int i = 1; i < groups.size(); i++) {
					groupNames.append(new StringBuilder(",").append(groups.get(i).getGroupName()).toString());
				}
				nodeInfo.setGroupName(groupNames.toString());
			} else
				nodeInfo.setGroupName("");
			// Start time and temperature are set to a single space here; realTimeData supplies the
			// live values.
			nodeInfo.setLastestStart(" ");
			nodeInfo.setTemperature(" ");
			// A node counts as stacked only with two or more stack members: null or one entry
			// gives "false", two entries give "true".
			nodeInfo.setStack(nodeInfo.getNodestacks() == null || nodeInfo.getNodestacks().size() <= 1 ? "false" : "true");
			map.put("form", GenerateMapObj.getConfigFrom("switchGeneral", nodeInfo));
			map.put("data", nodeInfo.getDeviceModel() == null ? "" : nodeInfo.getDeviceModel().toUpperCase());
			map.put("deviceType", nodeInfo.getDeviceType());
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
	 * Returns the fast-changing node fields for polling: temperature, start time, status, name,
	 * contact, location and description.
	 */
	@RequestMapping(params = "method=realTimeData")
	@ResponseBody
	public Map<String, Object> realTimeData(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			// When HHNEConnection does not hold the node, it is loaded from the database and added
			// to HHNEConnection's node map, so later lookups by this id can find it. If the
			// database has no row either, Device_is_Delete is raised.
			if (nodeInfo == null) {
				nodeInfo = nodeService.getNodeById(nodeId);
				if (nodeInfo != null)
					HHNEConnection.getInstance().getAllNodes().put(nodeId, nodeInfo);
				else
					throw new WiFiException(ErrorCode.Device_is_Delete);
			}

			// The refresh runs before any field is read, so the values copied below reflect it.
			HHNEConnection.refreshNodeInfo(nodeInfo, false);
			// Temperature collection has its own try, so a failed reading is only logged and the
			// other fields are still returned.
			try{
				// Only nodes with support type "1" are asked for a temperature; for other nodes
				// the field keeps whatever value the node already had.
				if("1".equals(nodeInfo.getSupportType())){
					Map<String, Object> values = RealTimePMService.getRealTimePM(nodeId, "device_temperature", null, null);
					// The field is cleared first, so a result without a "temperature" entry yields
					// "" rather than an earlier reading.
					nodeInfo.setTemperature("");
					if (values != null && values.get("temperature") != null) {
						nodeInfo.setTemperature(values.get("temperature").toString());
					}
				}	
			} catch (Throwable ex) {
				log.error(ex);
			}
			   
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("temperature", nodeInfo.getTemperature());
			data.put("lastestStart", nodeInfo.getLastestStart());
			data.put("status", nodeInfo.getStatus());
			data.put("name", nodeInfo.getName());
			data.put("contact", nodeInfo.getContact());
			data.put("location", nodeInfo.getLocation());
			data.put("description", nodeInfo.getDescription());
			map.put("data", data);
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
	 * Returns the LLDP neighbours of a switch both as a table and as a simple topology, where
	 * mainJson is the switch itself and itemJson has one entry per neighbour.
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(params = "method=layer2Data")
	@ResponseBody
	public Map<String, Object> layer2Data(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("switchLay2");
			tableMo.setPage(null);
			// The table is put into the response before its body is set. Because the map holds the
			// same object, the rows set next still reach the client.
			map.put("table", tableMo);
			List<Map> listLLDP = ConfigManagement.getSwitchLLDP(nodeId);
			tableMo.setTbody(listLLDP);
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			PathJson mainJson = new PathJson(nodeInfo.getName(), "icon/globe.png", nodeInfo.getIpAddress());
			map.put("mainJson", mainJson);
			List<PathJson> paths = new ArrayList<PathJson>();
			for (Map map2 : listLLDP) {
				// Each neighbour is labelled by its system name, falling back to its management
				// address when the name is empty. The address is used as the value of every entry.
				String label = map2.get("SysName").toString();
				if (StringUtils.isEmpty(label)) {
					label = map2.get("ManAddr").toString();
				}
				PathJson item = new PathJson(label, "icon/terminal.png", map2.get("ManAddr").toString());
				paths.add(item);
			}
			map.put("itemJson", paths);
			map.put("caption", SpringUtils.getMessage("page.config.switchLayer.caption", null));
			return map;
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
	 * Returns only the layout for the slot list; pageDeviceSlotList supplies the rows. Here
	 * "success" is set inside the try.
	 */
	@RequestMapping(params = "method=initDeviceSlotList")
	@ResponseBody
	public Map<String, Object> initDeviceSlotList() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("slotList");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("slotList"));
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Fetches chassis rows live through the "ChassisInfoCommand" collector and returns them all in
	 * "list", sorted by slot number; a null result becomes an empty list.
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(params = "method=pageDeviceSlotList")
	@ResponseBody
	public Map<String, Object> pageDeviceSlotList(@RequestParam("nodeId") Long nodeId, Page page, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<Map> list = RealTimePMService.getRealTimeList(nodeId, "ChassisInfoCommand", null);
			if (list == null)
				list = new ArrayList<Map>();
			// Rows without a slot number sort before the others. Integer slot numbers compare
			// numerically (1, 2, 10), while any other type compares by its string form, which
			// orders "1", "10", "2".
			Collections.sort(list, new Comparator<Map>() {
				public int compare(Map o1, Map o2) {
					if (o1.get("slotNumber") == null) {
						return -1;
					}
					if (o2.get("slotNumber") == null) {
						return 1;
					}
					if (o1.get("slotNumber") instanceof Integer) {
						return ((Integer) o1.get("slotNumber")).compareTo((Integer) o2.get("slotNumber"));
					} else {
						return o1.get("slotNumber").toString().compareTo(o2.get("slotNumber").toString());
					}
				}
			});
			map.put("list", list);

		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Stack-list counterpart of initDeviceSlotList, returning layout only.
	 */
	@RequestMapping(params = "method=initDeviceStackList")
	@ResponseBody
	public Map<String, Object> initDeviceStackList() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("stackList");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("stackList"));
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Returns the stack member rows from RealTimePMService in "list", sorted by "mstatus"; a null
	 * result becomes an empty list.
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(params = "method=pageDeviceStackList")
	@ResponseBody
	public Map<String, Object> pageDeviceStackList(@RequestParam("nodeId") Long nodeId, Page page, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<Map> list = RealTimePMService.getStackConfigurations(nodeId);
			if (list == null)
				list = new ArrayList<Map>();
			// Uses the same ordering rule as the slot list: a missing mstatus sorts first, Integer
			// values compare numerically and other values compare by their string form.
			Collections.sort(list, new Comparator<Map>() {
				public int compare(Map o1, Map o2) {
					if (o1.get("mstatus") == null) {
						return -1;
					}
					if (o2.get("mstatus") == null) {
						return 1;
					}
					if (o1.get("mstatus") instanceof Integer) {
						return ((Integer) o1.get("mstatus")).compareTo((Integer) o2.get("mstatus"));
					} else {
						return o1.get("mstatus").toString().compareTo(o2.get("mstatus").toString());
					}
				}
			});
			map.put("list", list);

		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
}
