/*
 * Serves the device interface screens as JSON maps. Each handler starts its map with success=true
 * and fills it from the live node connection, the realtime performance service, the node and admin
 * DB services, and XML-driven table and form configs. On any Throwable, a handler logs the error
 * and lets ExceptionUtils write it into the same map. The init and refresh handlers resync a
 * node's interfaces from the device, and the list, general, traffic, VLAN, STP and
 * forwarding-table handlers read interface data. Paging settings are placed in ContextContainer
 * before the paged query runs.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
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

/**
 * 设备Interface界面 Controller
 * 
 */
@Controller
@RequestMapping("data/device/interface.do")
public class WiFiInterfaceController {

	@Autowired
	private NodeService nodeService;

	@Autowired
	private AdminConfigService adminConfigService;

	/**
	 * Monitor id used both for the section config lookup in initDeviceInterface and as the
	 * realtime query key in getInterfaceTraffic.
	 */
	private static final String monitoId_device_interface = "device_interface";

	private static Logger log = Logger
			.getLogger(WiFiInterfaceController.class);

	@RequestMapping(params = "method=deviceInterface")
	@ResponseBody
	public Map<String, Object> initDeviceInterface(
			@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		// The table layout is read before the try, so it can be returned in the error branch as
		// well.
		TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("deviceInterfaces");
		try {
			// 重新获取NodeInterface
			ConfigManagement
					.resyncNodeInterfaces(HHNEConnection.getInstance().getNode(nodeId));
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig(monitoId_device_interface));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			// On failure the table layout is still returned next to the error, but the section
			// config is left out.
			map.put("table", tableMo);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=refreshInterface")
	@ResponseBody
	public Map<String, Object> refreshInterface(
			@RequestParam("nodeId") Long nodeId) {
		// Only performs the resync, so the response holds nothing beyond the success flag or the
		// error.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// 重新获取NodeInterface
			ConfigManagement
					.resyncNodeInterfaces(HHNEConnection.getInstance().getNode(nodeId));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getInterfaces")
	@ResponseBody
	public Map<String, Object> getInterfaces(Page page,
			@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		// The bound Page is stored in the context and the limit is taken from the request before
		// the paged query is made.
		ContextContainer.setPage(page);
		PageUtil.setLimit(request);
		try {
			Result result = nodeService.getPageDeviceInterface(nodeId);
			// Rows are converted with the same "deviceInterfaces" field config whose table layout
			// initDeviceInterface returns.
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(),
					"deviceInterfaces"));
			map.put("page", result.getPage());
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getInterfacesList")
	@ResponseBody
	public Map<String, Object> getInterfacesList(@RequestParam("key") Long nodeId,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<PropertyMo> list = new ArrayList<PropertyMo>();
			// The first option has id "-1" and the localized "all" label, so it comes before every
			// per-interface option.
			PropertyMo all = new PropertyMo("-1", SpringUtils
					.getMessage("global.const.all", null));
			list.add(all);
			List<Map<String, Object>> sources = adminConfigService
					.findAllSourcesByNodeId(nodeId);
			for (Map<String, Object> tmpMap : sources) {
				// Each row must have interfaceId and interfaceName, since toString is called on
				// both. A missing value throws, and the catch then returns no list at all.
				PropertyMo mo = new PropertyMo(tmpMap.get("interfaceId")
						.toString(), tmpMap.get("interfaceName").toString());
				list.add(mo);
			}
			map.put("list", list);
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
	 * 获取接口管理界面 中的Genenal 物理接口
	 * 
	 * @param nodeId
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=interfaceGeneral")
	@ResponseBody
	public Map<String, Object> getInterfaceGeneral(
			@RequestParam("nodeId") Long nodeId, 
			@RequestParam("interfaceIndex") Integer interfaceIndex,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			// For device type "2" with a parent, the parent's interfaces are searched, and the
			// form gets the parent's name and node id.
			if ("2".equals(node.getDeviceType())&& node.getParent() != null) {//如果是NE，就取他的父设备的信息
				node = node.getParent();
			}
			NodeInterface nodeInter = null;
			for(NodeInterface interfaceA : node.getNodeinterfaces()){
				// Matching unboxes both indexes, so an interface whose index is null throws and
				// ends in the catch branch.
				if(interfaceA.getInterfaceIndex().intValue() == interfaceIndex.intValue()){
					nodeInter = interfaceA;
					break;
				}
			}
			// With no match, a blank interface is used, so the form still renders with only the
			// device name and node id filled.
			if(nodeInter == null){
				nodeInter = new NodeInterface();
			}
			nodeInter.setDeviceName(node.getName());
			nodeInter.setNodeId(node.getNodeId());
			map.put("form", GenerateMapObj.getConfigFrom("interfaceGeneral",nodeInter));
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
	 * 获取 接口管理界面的 物理接口监控
	 * @param nodeId
	 * @param interfaceIndex
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=interfaceTraffic")
	@ResponseBody
	public Map<String, Object> getInterfaceTraffic(
			@RequestParam("nodeId") Long nodeId,
			@RequestParam("interfaceIndex") Integer interfaceIndex,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// The requested interface index is passed under the PMCollectCMD.INTERFACE_INDEX key
			// to limit the realtime query to that interface.
			Map interIndex = new HashMap();
			interIndex.put(PMCollectCMD.INTERFACE_INDEX, interfaceIndex);
			Map values = RealTimePMService.getRealTimePM(nodeId, monitoId_device_interface, 
					null, interIndex);
			map.put("form", GenerateMapObj.getConfigFrom("interfaceTraffic",values));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=interfaceVlans")
	@ResponseBody
	public Map<String, Object> interfaceVlans(
			@RequestParam("nodeId") Long nodeId,
			@RequestParam("interfaceIndex") Long interfaceIndex,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			Map values = RealTimePMService.getVlanMembers(nodeId, interfaceIndex);
			// With no member data, an empty map is used so the PVID entries below can still be
			// added.
			if (values == null) {
				values = new HashMap();
			}else{
				// The VLAN text is wrapped in a div carrying the full value in its title
				// attribute, for example "1,5,10" becomes the div's body and its title.
				if(values.get("untagged_vlans") != null){
					values.put("untagged_vlans", "<div class='xt-fix-height' title='" + values.get("untagged_vlans") + "'>" + values.get("untagged_vlans") + "</div>");
				}
				if(values.get("tagged_vlans") != null){
					values.put("tagged_vlans", "<div class='xt-fix-height' title='" + values.get("tagged_vlans") + "'>" + values.get("tagged_vlans") + "</div>");
				}
			}
			// PVID entries are copied into the same map, so any key present in both results takes
			// the PVID value.
			Map vlanIds = RealTimePMService.getVlanPVIDs(nodeId, interfaceIndex);
			for(Object key : vlanIds.keySet()){
				values.put(key, vlanIds.get(key));
			}
			map.put("form", GenerateMapObj.getConfigFrom("interfaceVlan", values));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=interfaceStp")
	@ResponseBody
	public Map<String, Object> interfaceStp(
			@RequestParam("nodeId") Long nodeId,
			@RequestParam("interfaceIndex") Long interfaceIndex,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// With no STP status, an empty map is used so the description can still be added.
			Map values = RealTimePMService.getSTPPortStatus(nodeId, interfaceIndex);
			if (values == null) {
				values = new HashMap();
			}
			
			// Unlike getInterfaceGeneral, the node here is used as is, with no switch to a parent
			// device.
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			// Description defaults to an empty string, so the form field exists even when no
			// interface index matches.
			values.put("description", "");
			for(NodeInterface interfaceA : node.getNodeinterfaces()){
				if(interfaceA.getInterfaceIndex().intValue() == interfaceIndex.intValue()){
					values.put("description", interfaceA.getDescription());
					break;
				}
			}
			map.put("form", GenerateMapObj.getConfigFrom("interfaceStp", values));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=interfaceTargetDb")
	@ResponseBody
	public Map<String, Object> interfaceTargetDb(
			@RequestParam("nodeId") Long nodeId,
			@RequestParam("interfaceIndex") Long interfaceIndex,
			HttpServletRequest request)
			throws Exception {
		// The table lookup is outside the try, so a failure there leaves the method as an
		// exception instead of an error map.
		TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("interfaceForwadDb");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		map.put("table", tableMo);
		try {
			tableMo.setTbody(GenerateMapObj.getTransferObjectByType(
					RealTimePMService.getFDB(nodeId, interfaceIndex), "interfaceForwadDb"));
		}catch (Throwable e) {
			log.error("interfaceTargetDb!");
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);
			// On failure the message is removed and success is set back to true, so the client
			// gets the table without body rows. Any other entries that ExceptionUtils put in the
			// map remain.
			map.remove("message");
			map.put("success", true);
		}
		return map;
	}

}
