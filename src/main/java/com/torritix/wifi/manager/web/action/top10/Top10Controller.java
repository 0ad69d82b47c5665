/*
 * Serves named "top 10" tables as JSON. It looks up an XML config by name, which supplies the
 * column heads, the request parameters to collect, a source type and link mappings. Real-time
 * configs read live client data for the request's nodeId and run it through the paging utilities.
 * Other configs query the monitor service with the collected parameters. Name cells are then
 * rewritten in place into status icons plus escaped HTML links before the rows go into a table
 * object.
 */
package com.torritix.wifi.manager.web.action.top10;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimeWirelessService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseTop10ConfigXml;
import com.torritix.wifi.manager.constant.MonitorChartConstant;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.ListPageUtils;
import com.torritix.wifi.manager.web.mo.fields.TableHeadMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.fields.UrlMo;
import com.torritix.wifi.manager.web.mo.top10.Top10ConfigMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="top10.do")
public class Top10Controller {
	@Autowired
	private MonitorService monitorService;
	private Logger log = Logger.getLogger(Top10Controller.class);

	/**
	 * Returns a map holding "success" and "table". On any Throwable the map is filled by
	 * ExceptionUtils instead, so the caller always gets a map rather than an exception.
	 */
	@RequestMapping(params="method=getValues")
	@ResponseBody
	public Map<String,Object> getDefaultTpls(@RequestParam("top10Name")String top10Name,HttpServletRequest request)
	{
		log.debug("top10Name:" + top10Name);
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			//Get top10 config
			Top10ConfigMo top10config = ParseTop10ConfigXml.getTop10ConfigByName(top10Name);
			//获取表头
			List<TableHeadMo> grids = top10config.getListHeads();
			//获取参数
			String configParams = top10config.getParams();
			Map<String,Object> params = new HashMap<String,Object>();
			// Parameter names are comma-separated, and each must be one that getRequestParams
			// handles or the whole request fails. For example, "nodeId,apMac" yields a Long under
			// nodeId and a MAC string under apMac.
			if(configParams.length() > 0){
				log.debug("pasing top10 params:" + configParams);
				String[] configParamArray = configParams.split(",");
				for(String pa: configParamArray){
					params.put(pa, getRequestParams(request,pa));
				}
			}
			//Get top10 list info
			List<Map<String, Object>> values = null;	
			if("realTime".equals(top10config.getType())){
				// A missing or non-numeric nodeId makes Long.valueOf throw NumberFormatException,
				// which the catch below turns into the error response.
				Long nodeId = Long.valueOf(request.getParameter("nodeId"));
				if("client".equals(top10config.getTableName())){
					values = getRealtimeClient(nodeId);
				}else if("ssidClientCount".equals(top10config.getTableName())){
					values = getSsidRealtimeClient(nodeId);
				}else if("apClientCount".equals(top10config.getTableName())){
					values = getApRealtimeClient(nodeId);
				}
				// values stays null when the table name matches none of the three real-time
				// branches, so paging is skipped.
				if(values != null){
					Result result = ListPageUtils.getPageResultByList(new Page(),values);
					values = result.getContent();
				}
			}else{
				values = monitorService.getTop10Info(top10config, params);
			}
			Map<String, UrlMo> urlMaps = top10config.getUrlMaps();
			// A deviceName mapping takes priority over apNameIP, and only one of them is applied.
			// Both write their link into the deviceName column.
			UrlMo urlDevice = urlMaps.get("deviceName");
			if(urlDevice != null){
				for(Map<String, Object> value : values){
					setDeviceNameHref(value, urlDevice);
				}
			}else{
				urlDevice = urlMaps.get("apNameIP");
				if(urlDevice != null){
					for(Map<String, Object> value : values){
						setDeviceNameHref(value, urlDevice);
					}
				}
			}
			// Interface links are applied independently of the device links, so a row can get
			// both.
			if(urlMaps.containsKey("interface_name")){
				for(Map<String, Object> value : values){
					setInterfaceNameHref(value, urlMaps.get("interface_name"));
				}
			}
			TableMo table = new TableMo("",null,grids);
			table.setTbody(values);
			map.put("success", true);
			map.put("table",table);
		} catch (Throwable e) {
			// The stack trace is printed only when the system debug property is on, but the error
			// is always logged.
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	/**
	 * Renames the byte counters of each raw client and sums tx and rx into totalKb, rounded to two
	 * decimals half-up. A missing counter is stored as null and adds 0. The rows are then sorted
	 * descending by totalKb and cut to a page of 10. For example, tx 1500 and rx 500.25 give
	 * totalKb 2000.25.
	 */
	private List<Map<String, Object>> getRealtimeClient(Long nodeId){
		List<Map> list = RealTimeWirelessService.getNetgearClients(nodeId);
		if(list == null)
			return new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> newClients = new ArrayList<Map<String, Object>>();
		for(Map client:list){
			Map<String,Object> newCleint = new HashMap<String,Object>();
			Double total = 0.0;
			if(client.get("tx_bytes") != null){
				total = Double.valueOf(client.get("tx_bytes").toString());
				newCleint.put("out_simp_ocets", client.get("tx_bytes")); 
			}else{
				newCleint.put("out_simp_ocets", null); 
			}
			if(client.get("rx_bytes") != null){
				total += Double.valueOf(client.get("rx_bytes").toString());
				newCleint.put("in_simp_ocets", client.get("rx_bytes")); 
			}else{
				newCleint.put("in_simp_ocets", null); 
			}
			newCleint.put("clientMac", client.get("client_mac")); 
			newCleint.put("nodeId", client.get("nodeId")); 
			newCleint.put("radioIndex", client.get("radioIndex")); 
			// new BigDecimal(double) keeps the full binary expansion of the sum, so setScale is
			// what trims it to two places.
			newCleint.put("totalKb", new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP)); 
			newClients.add(newCleint);
		}
		ListPageUtils.sortReversedList("totalKb", newClients);
		Result result = ListPageUtils.getPageResultByList(new Page(10),newClients);
		return result.getContent();
	}
	
	/**
	 * Sorts the service's list descending by client_count and returns all of it; any paging
	 * happens in the caller. An empty list is returned when the service gives null.
	 */
	private List<Map<String, Object>> getSsidRealtimeClient(Long nodeId){
		List<Map<String, Object>> list = RealTimeWirelessService.getWCssidClients(nodeId);
		if(list == null)
				return new ArrayList<Map<String, Object>>();
		ListPageUtils.sortReversedList("client_count", list);
		return list;
	}
	
	/**
	 * Works like getSsidRealtimeClient, but for per-AP client counts.
	 */
	private List<Map<String, Object>> getApRealtimeClient(Long nodeId){
		List<Map<String, Object>> list = RealTimeWirelessService.getWCapClients(nodeId);
		if(list == null)
				return new ArrayList<Map<String, Object>>();
		ListPageUtils.sortReversedList("client_count", list);
		return list;
	}
	
	/**
	 * Replaces deviceName with a status icon followed by a link. The link's anchor type comes from
	 * deviceType and supportType, and its query string is built by MonitorChartConstant from the
	 * row. Only the name text is HTML-escaped. A status of "1" gives the on icon, while anything
	 * else, including a missing status, gives the off icon. supportType must be present, since it
	 * is read with toString.
	 */
	private void setDeviceNameHref(Map<String, Object> value,UrlMo urlDevice) throws Exception {
		String deviceType = (String)value.get("deviceType");
		String deviceName = StringEscapeUtils.escapeHtml((String)value.get("deviceName"));
		String supportType = value.get("supportType").toString();
		String status = "";
		if(value.get("status") != null && "1".equals(value.get("status").toString())){
			status = "<img class='xt-table-icon' src='/default/_themes/images/icons/icon_16x16_on.gif' />";
		}else{
			status = "<img class='xt-table-icon' src='/default/_themes/images/icons/icon_16x16_off.gif' />";
 		}
		String strvalue = null;
		String type = PropertiesUtils.getMonitorDetailNameByDeviceType(deviceType,supportType);
		strvalue = "<a class='xt-linkage' href='#monitNode_" + type + "Information!type=" + type +
				MonitorChartConstant.getObjectString(urlDevice.getParams(), value) + "'>" + deviceName + "</a>";
		log.debug(" setDeviceNameHref,strvalue:" + strvalue);
		value.put("deviceName", status + strvalue);
	}
	
	/**
	 * The status is on when oper_status is "1" or "up" in any case, and off when it is null or
	 * anything else. The interface name is HTML-escaped before it is wrapped in the link.
	 */
	private void setInterfaceNameHref(Map<String, Object> value,UrlMo urlDevice) throws Exception {
		String operStatus = (String)value.get("oper_status");
		String interfaceName = StringEscapeUtils.escapeHtml((String)value.get("interface_name"));
		String status = "";
		if(operStatus != null && ("1".equals(operStatus) || "UP".equals(operStatus.toUpperCase()))){
			status = "<img class='xt-table-icon' src='/default/_themes/images/icons/icon_16x16_on.gif' />";
		}else{
			status = "<img class='xt-table-icon' src='/default/_themes/images/icons/icon_16x16_off.gif' />";
 		}
		interfaceName = "<a class='xt-linkage' href='#monitNode_interfaceInformation!type=interface" +  
				MonitorChartConstant.getObjectString(urlDevice.getParams(), value) + "'>" + interfaceName + "</a>";
		value.put("interface_name", status + interfaceName);
	}
	
	/**
	 * Resolves one configured parameter name. "nodeId" becomes a Long, and "apMac" becomes the MAC
	 * address of the node fetched by nodeId through HHNEConnection. Any other name throws. An
	 * empty nodeId or MAC also throws, and the message reaches the response through the caller's
	 * catch.
	 */
	private Object getRequestParams(HttpServletRequest request, String pa) throws Exception {
		if("nodeId".equals(pa)){
			String nodeId = request.getParameter("nodeId");
			if(StringUtils.isEmpty(nodeId))
				throw new Exception("Get Top 10 error, nodeId is null!");
			return Long.valueOf(nodeId); 
		}
		if("apMac".equals(pa)){
			String nodeId = request.getParameter("nodeId");
			if(StringUtils.isEmpty(nodeId))
				throw new Exception("Get Top 10 error, apMac or nodeId is null!");
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(Long.valueOf(nodeId));
			String apMac = nodeInfo.getMacAddress();
			if(StringUtils.isEmpty(apMac))
				throw new Exception("Get Top 10 error ,apMac is null!");
			return apMac;
		}
		throw new Exception("Get Top 10 error ,params is not deal!");
	}

}
