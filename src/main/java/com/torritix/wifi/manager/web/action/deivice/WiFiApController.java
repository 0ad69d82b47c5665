/*
 * Spring MVC controller for access point (AP) pages, mapped to data/device/wifiAp.do and
 * dispatched by the "method" request parameter. Each handler fills a JSON map for the client. The
 * map is built from XML-configured table, section and form definitions, from real-time wireless
 * polling data and from node records. Node data comes from the HHNEConnection node cache first and
 * from NodeService's database as a fallback. Any Throwable is caught, logged and handed to
 * ExceptionUtils together with the same map, so a map is still returned.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimeWirelessService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.SpecialLimitUtils;
import com.torritix.wifi.manager.utils.device.RealTimeDeviceUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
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

/**
 * 控制器
 *
 */
@Controller
@RequestMapping("data/device/wifiAp.do")
public class WiFiApController {

	/**
	 * Database access to node records, used when a node is missing from the connection cache and
	 * to store names reported by the device.
	 */
	@Autowired
	private NodeService nodeService;
	/**
	 * Supplies the paged rows for a list type such as "apList" or "acApList".
	 */
	@Autowired
	private ExcelFileDownService fieldsService;
	private static Logger log = Logger.getLogger(WiFiApController.class);

	/**
	 * Returns the AP list table definition, its section layout and the "switchEditGeneral" form
	 * configuration in a single response.
	 */
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("apList");
			map.put("table", tableMo);
			//取form配置
			map.put("section", ParseSectionConfig.getSectionByConfig("apList"));
			map.put("switchEditGeneral", ParseFormConfigXml.getFiedlConfigByType("switchEditGeneral"));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	/**
	 * AC 管理下的 AP列表
	 * @param nodeId
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=initAcAp")
	@ResponseBody
	public Map<String, Object> initAcAp(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("acApList");
			map.put("table", tableMo);
			//取form配置
			map.put("section", ParseSectionConfig.getSectionByConfig("acApList"));
			RealTimeWirelessService.refreshAcAP(nodeId);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	/**
	 * Paging limit, page and special AP sort are set before the service is called. Rows are
	 * converted to maps for "apList", then RealTimeDeviceUtils adds real-time device values to
	 * them using the "apName" key. "success" is only added once the service call returns.
	 */
	@RequestMapping(params = "method=getPage")
	@ResponseBody
	public Map<String, Object> getPage(Page page, HttpServletRequest request) {
		PageUtil.setLimit(request);
		ContextContainer.setPage(page);
		
		SpecialLimitUtils.setAPListSpecialSort();
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Result result = fieldsService.getPageExportFields("apList");
			map.put("success", true);
			List<Map<String, Object>> listValues = GenerateMapObj.getTransferObjectByType(result.getContent(),"apList");
			RealTimeDeviceUtils.getRealtimeDeviceInfo(listValues, "apName");
			map.put("list", listValues);
			map.put("page", result.getPage());
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	//按acId 查询AC下的ap
	@RequestMapping(params = "method=getAcAp")
	@ResponseBody
	public Map<String, Object> getByAcId(Page page, HttpServletRequest request) {
		PageUtil.setLimit(request);
		ContextContainer.setPage(page);
		
		SpecialLimitUtils.setAPListSpecialSort();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			Result result = fieldsService.getPageExportFields("acApList");
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(),"acApList"));
			map.put("page", result.getPage());
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}

	/**
	 * Triggers a refresh of the APs under the given AC node and returns only the success flag or
	 * the error.
	 */
	@RequestMapping(params = "method=refreshAcAp")
	@ResponseBody
	public Map<String, Object> refreshAcAp(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			RealTimeWirelessService.refreshAcAP(nodeId);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=fitapGeneral")
	@ResponseBody
	public Map<String, Object> getAcGeneral(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// The cached node is tried first; the database is only read when the cache has no
			// entry for this id.
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			if(nodeInfo ==null){
				nodeInfo = nodeService.getNodeById(nodeId);
				// A node missing from the connection cache is re-cached when the database still
				// holds it; only a node gone from both is reported as deleted.
				if(nodeInfo!=null){
					HHNEConnection.getInstance().getAllNodes().put(nodeId, nodeInfo);
				}else{
					throw new WiFiException(ErrorCode.Device_is_Delete);
				}
			}
			// A null detail means the poll returned nothing, so the form is filled from the node's
			// stored model, name, IP and MAC, and no database write happens.
			Map apDetail = RealTimeWirelessService.getFitAPdetail(nodeId);
			if(apDetail == null){
				apDetail = new HashMap();
				apDetail.put("deviceModel",nodeInfo.getDeviceModel());
				apDetail.put("apName",nodeInfo.getSysName());
				apDetail.put("ipAddress",nodeInfo.getIpAddress());
				apDetail.put("macAddress",nodeInfo.getMacAddress());
			}else{
			// When enableLable is 0, both name and sysName take the device-reported apName;
			// otherwise only sysName does. A missing apName becomes an empty string. The values
			// are saved and then copied onto the cached node.
			NodeInfo nodeDB = nodeService.getNodeById(nodeId);
			if (nodeDB != null) {
				if(nodeDB.getEnableLable()==0){
					nodeDB.setName(apDetail.get("apName")==null ? "" : apDetail.get("apName").toString());
					nodeDB.setSysName(apDetail.get("apName")==null ? "" : apDetail.get("apName").toString());
	
				}else{
					nodeDB.setSysName(apDetail.get("apName")==null ? "" : apDetail.get("apName").toString());
				}
				nodeService.saveNodeInfo(nodeDB);
				if(nodeDB.getEnableLable()==0){
					nodeInfo.setName(nodeDB.getName());
					nodeInfo.setSysName(nodeDB.getSysName());
				}else{
					nodeInfo.setSysName(nodeDB.getSysName());

				}
			}
			// State "Connected" in any letter case sets status "1". Any other non-null state sets
			// "0", and an absent state leaves the cached status as it was.
			if(apDetail.get("state")!= null){
				String state = apDetail.get("state").toString();
				if("connected".equalsIgnoreCase(state))
					nodeInfo.setStatus("1");
				else
					nodeInfo.setStatus("0");
			}
			}
			
			// systemName repeats the reported apName, while displayName uses the node's name,
			// which may already have been overwritten above.
			apDetail.put("systemName",apDetail.get("apName"));
			apDetail.put("displayName",nodeInfo.getName());
			
			apDetail.put("deviceType",nodeInfo.getDeviceType());
			// The parent node supplies the vendor when the AP has none, and always supplies the
			// associated AC name and id.
			apDetail.put("vendor",nodeInfo.getVendor()==null?nodeInfo.getParent().getVendor():nodeInfo.getVendor());
			
			apDetail.put("associateAc", nodeInfo.getParent().getName());
			apDetail.put("acId", nodeInfo.getParent().getNodeId());
			apDetail.put("status", nodeInfo.getStatus());//在线状态
			
			map.put("form", GenerateMapObj.getConfigFrom("fitapGeneral", apDetail));
			
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=apWirelessRadio")
	@ResponseBody
	public Map<String, Object> apWirelessRadio(@RequestParam("nodeId") Long nodeId,@RequestParam("radioIndex") String radioIndex,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			List<Map> list = RealTimeWirelessService.getWirelessRadios(nodeId);
			Map radioObject = null;
			if(list!=null)
			for (Map mapRadio : list) {
				// The polled radios are matched by comparing strings, so radioIndex "01" does not
				// match a polled "1".
				if(mapRadio.get("radioIndex").toString().equals(radioIndex)){
					radioObject = mapRadio;
					break;
				}
			}
			//轮询接口无该radio时，从节点缓存的radio接口取默认值
			if(radioObject==null){
				radioObject = new HashMap();
				NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
				Set<ApRadioInterface> radios = nodeInfo.getApradiointerfaces();
				for (ApRadioInterface apRadio : radios) {
					// The fallback compares integer values instead, so "01" matches a cached radio
					// with index 1. A non-numeric radioIndex throws NumberFormatException, which
					// the outer catch handles.
					if(apRadio.getRadioIndex().intValue()==Integer.valueOf(radioIndex).intValue()){
						radioObject.put("wlanIndex", apRadio.getWlanIndex());
						radioObject.put("channel",apRadio.getChannel());
						break;
					}
				}
			}
				 map.put("form", GenerateMapObj.getConfigFrom("apRadioGeneral",
						 radioObject));
			// An empty map means neither the poll nor the cache had this radio, so the client is
			// told with a "noThisRadio" marker.
			if(radioObject.keySet().size()==0)
				map.put("noThisRadio", "noThisRadio");
			TableMo tableMoVap = ParseFieldConfigXml
					.getDefaultTableByType("apNetworks");
			map.put("tablevap", tableMoVap);
			map.put("section", ParseSectionConfig
					.getSectionByConfig("apRadios"));//radio 配置显示
		
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		// This runs after the catch, so the response carries success true even when an error
		// message was set.
		map.put("success", true);
		return map;
	}
	@RequestMapping(params = "method=getVap")
	@ResponseBody
	public Map<String, Object> apWirelessNetwork(@RequestParam("nodeId") Long nodeId,@RequestParam("radioIndex") String radioIndex,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List list = RealTimeWirelessService.getWirelessVap(
					nodeId, radioIndex);
				map.put("list", list);
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}


	// 接入点统计
	@RequestMapping(params = "method=apWireless")
	@ResponseBody
	public Map<String, Object> getApInventory(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			List<Map<String, Object>> mapTraffics = new ArrayList<Map<String, Object>>();
			try{
			List<Map> listMap = RealTimeWirelessService.getWirelessRadiosTraffic(nodeId);
				Map mapTraffic = null;
				for (Map radio : listMap) {
					mapTraffic = new HashMap<String, Object>();
					mapTraffic.put("wlanIndex", radio.get("wlanIndex"));
					mapTraffic.put("client_count", radio.get("client_count"));
					// Byte counts are rounded half-up to two decimals, for example "1234.567"
					// becomes 1234.57. A missing value throws here and sends control to the
					// fallback.
					mapTraffic.put("rx_bytes", new BigDecimal(radio.get("rx_bytes").toString()) .setScale(2, BigDecimal.ROUND_HALF_UP));
					mapTraffic.put("tx_bytes", new BigDecimal(radio.get("tx_bytes").toString()) .setScale(2, BigDecimal.ROUND_HALF_UP));
					mapTraffic.put("rx_packets", radio.get("rx_packets"));
					mapTraffic.put("tx_packets", radio.get("tx_packets"));
					mapTraffics.add(mapTraffic);
				}
			} catch (Throwable e) {
					// On any failure, rows are rebuilt from the cached radio interfaces with null
					// statistics. Rows added before the failure stay in the list, and the fallback
					// rows are appended after them.
					Set<ApRadioInterface> radios = nodeInfo.getApradiointerfaces();
					for (ApRadioInterface radio : radios) {
						Map<String, Object> mapTraffic = new HashMap<String, Object>();
						mapTraffic.put("wlanIndex", radio.getWlanIndex());
						mapTraffic.put("client_count", null);
						mapTraffic.put("rx_bytes", null);
						mapTraffic.put("tx_bytes", null);
						mapTraffic.put("rx_packets", null);
						mapTraffic.put("tx_packets", null);
						mapTraffics.add(mapTraffic);
					}
			}
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("fatapRadios");
			map.put("table", tableMo);
			// The tbody is set on the same TableMo object already placed in the map, so the
			// response includes the rows.
			tableMo.setTbody(mapTraffics);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	/**
	 * ap 关联的 ssid 列表
	 * @param nodeId
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=getSsid")
	@ResponseBody
	public Map<String, Object> getSsid(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			List<PropertyMo> ssids = new ArrayList<PropertyMo>();
			// The first entry has an empty value and uses the "group.groupName.all" config key.
			// Each following entry passes the SSID as both constructor arguments.
			PropertyMo  allP = new PropertyMo("");
			allP.setConfig("group.groupName.all");
			ssids.add(allP);
			for(NodeSsid nodeSsid:node.getNodeSsids()){
				ssids.add(new PropertyMo(nodeSsid.getSsid(), nodeSsid.getSsid()));
			}
			map.put("list", ssids);
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
}
