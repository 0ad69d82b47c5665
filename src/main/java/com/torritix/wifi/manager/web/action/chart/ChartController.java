/*
 * Serves chart data to the web front end as maps from Spring MVC handlers, with each chart's
 * behaviour taken from a configuration looked up by chart name. getChartDatas reads the requested
 * period. Zero hands off to getRealTimeData, which polls live values according to the config's
 * type: ssid, server, client, or a generic PM poll. Any other period asks the monitor service for
 * stored history. getChartConfigData is called before any data is requested and builds the chart's
 * setup: the data URL, request parameters, chart type and time choices, refresh interval and point
 * count, plus sample choices for traffic charts.
 */
package com.torritix.wifi.manager.web.action.chart;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.pm.PMConfigMO;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.business.pm.RealTimeWirelessService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseChartConfigXml;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.utils.StringUtils;
import com.torritix.wifi.manager.utils.server.MemoryMo;
import com.torritix.wifi.manager.utils.server.ServerMonitorUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.chart.ChartColorMo;
import com.torritix.wifi.manager.web.mo.chart.ChartConditionMo;
import com.torritix.wifi.manager.web.mo.chart.ChartUtils;
import com.torritix.wifi.manager.web.mo.chart.MonitorChartMo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "data/chart/chart.do")
public class ChartController {

	private Logger log = Logger.getLogger(ChartController.class);

	/**
	 * Source of stored history for every period other than zero.
	 */
	@Autowired
	private MonitorService monitorService;
	/**
	 * Supplies the per-user chart interval and point count read by getChartConfigData.
	 */
	@Autowired
	private UserCustomeService userCustomeService;

	/**
	 * Returns data for the chart and period in chartCondition, either live or from history.
	 */
	@RequestMapping(params = "method=getChartDatas")
	@ResponseBody
	public Map<String, Object> getChartDatas(ChartConditionMo chartCondition,
			HttpServletRequest request) throws WiFiException {
		String chartTime = chartCondition.getChartTime();
		String chartName = chartCondition.getChartName();
		log.debug("getChartDatas:" + chartName + ":" + chartTime);
		// A missing period, or the literal string "null" sent by the client, defaults to 1, so
		// history is the default.
		if (null == chartTime || "null".equals(chartTime)) {
			chartTime = String.valueOf(1);
		}
		// A non-numeric period throws here, outside the try, so it reaches the caller as is.
		int chartPeriodInt = Integer.valueOf(chartTime);
		Map<String, Object> map;
		// Period 0 means live data; for example chartTime "0" goes to getRealTimeData, while "1"
		// or "7" go to history.
		if (0 == chartPeriodInt) {
			return getRealTimeData(chartCondition, request);
		} else {

			try {
				MonitorChartMo chartCofig = ParseChartConfigXml
						.getChartConfigByName(chartName);
				map = monitorService.getChartHistoryData(chartCondition,
						chartCofig);

				// The success flag and localized time label are added on top of what the monitor
				// service returned, so that map must accept puts.
				map.put("success", true);
				map.put("time", SpringUtils.getMessage(
						"wifimanage.time", null));
				return map;

			} catch (Throwable ex) {
				if (PropertiesUtils.getSystemDebug()) {
					ex.printStackTrace();
				}
				log.error(ex);
				map = new HashMap<String, Object>();
				ExceptionUtils.setExceptionMessage(ex, map);
				return map;
			}
		}
	}

	/**
	 * Polls live values for one chart and returns them in the same shape as the history response.
	 * The config's comma-separated yFields decide which keys are read. The lookup and split run
	 * before the try, so their failures leave this method.
	 */
	public Map<String, Object> getRealTimeData(ChartConditionMo chartCondition,
			HttpServletRequest request) {

		String chartName = chartCondition.getChartName();
		Long nodeId = chartCondition.getNodeId();
		Map<String, Object> mapValue = null;
		MonitorChartMo chartCofig = ParseChartConfigXml
				.getChartConfigByName(chartName);
		// For example "cpu_used,memory_used" yields two field keys; an entry may also be a "source
		// alias" pair, handled further down.
		List<String> yFields = Arrays.asList(chartCofig.getyFields().split(
				","));
		log.debug("getRealTimeData:" + chartName + ":" + nodeId + ":"
				+ chartCofig.getType());
		try {
			// SSID charts produce one value per SSID, keyed by the row entry that the config's
			// monitor class names.
			if ("ssid".equals(chartCofig.getType())) {
				log.debug("getSSID:");				
				NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
				List<Map> listValues = null;
				// Nodes of device type "2" are read through their parent: the parent's list is
				// fetched and only rows whose nodeId equals this node's id are kept.
				if ("2".equals(node
						.getDeviceType())) {
					List<Map> listFitAp = RealTimePMService.getRealTimeListOrSSID(node
							.getParent().getNodeId(), chartCofig
							.getMonitorId(), null, null);
					listValues=new ArrayList<Map>();
					for(Map fitMap:listFitAp){						
						// Long.equals matches only a Long of the same value, so rows must carry
						// nodeId as a Long to be kept.
						if(fitMap.get("nodeId")!=null&&fitMap.get("nodeId").equals(nodeId)){
							listValues.add(fitMap);
						}
					}
				} else {
					listValues = RealTimePMService.getRealTimeListOrSSID(nodeId, chartCofig
							.getMonitorId(), null, null);
				}
				List<String> ssidYkey = new ArrayList<String>();
				if (listValues != null) {
					mapValue = new HashMap<String, Object>();
					// Each SSID's value is the sum of every yField present in its row; for example
					// rx 10 and tx 5 give 15.0. Non-numeric entries are logged and left out of the
					// sum.
					for (Map<String, Object> perSsid : listValues) {
						String ssIdName = perSsid.get(
								chartCofig.getMonitorClass()).toString();
						ssidYkey.add(ssIdName);						
						Double value = 0.00d;
						for (String key : yFields) {
							if (perSsid.get(key) != null) {
								try{
								value = value
										+ Double.valueOf(perSsid.get(key)
												.toString());
								}catch(Throwable ee){
									log.error(ee);
								}
							}
						}
						// A repeated SSID name overwrites the earlier sum in values, while
						// ssidYkey keeps both entries.
						mapValue.put(ssIdName, value);						
					}					
				}				
				// SSID charts use the SSID names for both yField and yTitle and return here,
				// skipping the shared response built at the end; values stays null when no list
				// came back.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("yField", ssidYkey);
				map.put("yTitle", ssidYkey);				
				map.put("values", mapValue);
				map.put("time", SpringUtils.getMessage(
						"wifimanage.time", null));
				map.put("success", true);					
				return map;
			} else if ("server".equals(chartCofig.getType())) {
				// Server charts measure the host this code runs on, so nodeId is not used. Values
				// are rounded half up to two places, for example 37.456 becomes 37.46. An
				// unmatched chart name leaves values empty.
				mapValue = new HashMap<String, Object>();
				if ("chartServerCPU".equals(chartName)) {
					mapValue.put("cpu_used", new BigDecimal(
							ServerMonitorUtils.getNMSCpuUsed()
									.doubleValue()).setScale(2,
							BigDecimal.ROUND_HALF_UP));
				} else if ("chartServerMemory".equals(chartName)) {
					mapValue.put("memory_used", new BigDecimal(
							ServerMonitorUtils.getNMSMemeryInfo()
									.getMemoryUsed().doubleValue()).setScale(
							2, BigDecimal.ROUND_HALF_UP));
				} else if ("chartServerDisk".equals(chartName)) {					
					mapValue.put("disk_used", new BigDecimal(
							ServerMonitorUtils.getNMSWindowSystemDisk()
									.getDiskUsed().doubleValue()).setScale(2,
							BigDecimal.ROUND_HALF_UP));
				} else if ("chartJvmMemory".equals(chartName)) {
					MemoryMo memory = ServerMonitorUtils.getNMSMemeryInfo();
					// JVM usage percent is (total − free) × 100 / total; for example total 512 and
					// free 128 give 75.00. A zero total makes the double division non-finite,
					// which BigDecimal rejects, and that lands in the catch below.
					BigDecimal used = new BigDecimal(
							(memory.getJvmTotalMemory().doubleValue() - memory
									.getJvmFreeMemory().doubleValue()) * 100
									/ memory.getJvmTotalMemory()
											.longValue());
					used = used.setScale(2, BigDecimal.ROUND_HALF_UP);
					mapValue.put("jvm_memory_used", used);
				}
			} else if("client".equals(chartCofig.getType())){
				// Client charts read one wireless client, identified by MAC address and radio
				// index.
				mapValue = new HashMap<String, Object>();
				Map<String,Object> indexes=new HashMap<String,Object>();
				indexes.put(PMCollectCMD.CLIENT_MAC, chartCondition.getClientMac());
				indexes.put(PMCollectCMD.RADIO_INDEX, chartCondition.getRadioIndex());				
				Map<String,Object> values=RealTimeWirelessService.getNetgearClientDetail(nodeId,indexes);			
				for (String key : yFields) {
					// A field written as "source alias" reads the source key and stores it under
					// the alias; for example "tx_rate txRate" puts values.get("tx_rate") under
					// "txRate".
					if(key.trim().indexOf(" ")>0){
						String[] keys=key.split(" ");
						mapValue.put(keys[1],values.get(keys[0]));
					}else{
						mapValue.put(key, values.get(key));
					}
				}
			} else {
				log.debug("not getSSID:");
				// The generic PM poll is keyed by client MAC and interface index and uses the same
				// alias rule for its fields.
				Map<String, String> params = new HashMap<String, String>();
				params.put(PMCollectCMD.CLIENT_MAC, chartCondition.getClientMac());
				params.put(PMCollectCMD.INTERFACE_INDEX,
						chartCondition.getInterfaceIndex());				
				Map mapRetu = RealTimePMService.getRealTimePM(nodeId, chartCofig
						.getMonitorId(), yFields, params);
				mapValue = new HashMap<String, Object>();
				if (mapRetu != null) {
					for (String key : yFields) {
						if(key.trim().indexOf(" ")>0){
							String[] keys=key.split(" ");
							mapValue.put(keys[1], mapRetu.get(keys[0]));
						}else{
							mapValue.put(key, mapRetu.get(key));
						}
					}
					// Interface charts also carry the raw octet counters and the interface's
					// speed. The speed comes from the cached node's interface whose index,
					// compared as a string, matches the request; the first match wins.
					if ("device_interface".equals(chartCofig.getMonitorId())) {
						mapValue.put("out_ocets", mapRetu.get("out_ocets"));
						mapValue.put("in_ocets", mapRetu.get("in_ocets"));

						NodeInfo catchNode = HHNEConnection.getInstance().getNode(
								nodeId);
						String interfaceIndex = chartCondition
								.getInterfaceIndex();
						for (NodeInterface nodeI : catchNode.getNodeinterfaces()) {
							if (nodeI.getInterfaceIndex().toString().equals(
									interfaceIndex)) {
								mapValue.put("interface_speed", nodeI
										.getSpeed());
								break;
							}
						}

					}
				}
			}
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error("get Real Time Data Error:" + chartName + ":"
					+ "nodeId:" + nodeId);
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			// On failure every yField maps to null, so the chart gets a gap, and the response
			// still reports success.
			mapValue = new HashMap<String, Object>();
			for (String key : yFields) {
				mapValue.put(key, null);
			}
			if ("device_interface".equals(chartCofig.getMonitorId())) {
				mapValue.put("out_ocets", null);
				mapValue.put("in_ocets", null);
				// The interface speed is looked up again here because the failure may have come
				// from the poll rather than from the node cache.
				try {
					NodeInfo catchNode = HHNEConnection.getInstance().getNode(
							nodeId);
					String interfaceIndex = chartCondition.getInterfaceIndex();
					for (NodeInterface nodeI : catchNode.getNodeinterfaces()) {
						if (nodeI.getInterfaceIndex().toString().equals(
								interfaceIndex)) {
							mapValue.put("interface_speed", nodeI.getSpeed());
							break;
						}
					}
				} catch (Throwable throwable) {
					// interface speed is left out when the node cannot be read
				}
			}
		}
		// The shared response: yField passes the field list through ChartUtils, and yTitle holds
		// default titles built from the config's fields and monitor id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("yField",
				ChartUtils.getChangeYfeilds(yFields));
		map.put("yTitle", ChartUtils.getDefaultChartyTitles(
				chartCofig.getyFields(), chartCofig.getMonitorId()));
		map.put("values", mapValue);
		map.put("time", SpringUtils.getMessage(
				"wifimanage.time", null));
		map.put("success", true);
		return map;
	}

	/**
	 * Passes through the default colour table from ChartUtils.
	 */
	@RequestMapping(params = "method=getChartDefaulColors")
	@ResponseBody
	public Map<String, List<ChartColorMo>> getChartDefaulColors(
			HttpServletRequest request) {
		return ChartUtils.getChartDefaultColors();
	}

	/**
	 * Builds the setup a chart needs before its first data request: request parameters, chart type
	 * and time choices, refresh settings, and traffic sample choices when they apply.
	 */
	@RequestMapping(params = "method=getChartConfig")
	@ResponseBody
	public Map<String, Object> getChartConfigData(
			@RequestParam("chartName") String chartName,
			HttpServletRequest request) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			MonitorChartMo chartCofig = ParseChartConfigXml
					.getChartConfigByName(chartName);
			String nodeId = StringUtils.getString(request
					.getParameter("nodeId"));
			String clientMac = StringUtils.getString(request
					.getParameter("clientMac"));
			String interfaceIndex = StringUtils.getString(request
					.getParameter("interfaceIndex"));
			// Node status is looked up only for a non-blank nodeId other than "-1"; a non-numeric
			// id throws and is caught below.
			if (nodeId != null && nodeId.trim().length() >= 1
					&& !nodeId.equals(String.valueOf(-1L))) {
				NodeInfo node = HHNEConnection.getInstance().getNode(
						Long.valueOf(nodeId));
				params.put("nodeStatus", node.getStatus());
			}
			params.put("nodeId", nodeId);
			params.put("clientMac", clientMac);
			params.put("radioIndex", StringUtils.getString(request
					.getParameter("radioIndex")));
			params.put("interfaceIndex", interfaceIndex);
			params.put("chartName", chartName);
			params.put("mode", chartCofig.getDataModel());
			params.put("chartType", chartCofig.getDefaultType());
			params.put("chartTime", chartCofig.getDefaultTime());
			params.put("isGlobal", false);
			if ("global".equals(chartCofig.getType())) {
				params.put("isGlobal", true);
			}

			ConfigSystem confitSystem = userCustomeService
					.getUserConfigSystem();
			// A user with no stored settings gets an empty ConfigSystem, which then falls through
			// to the defaults below.
			if (confitSystem == null) {
				confitSystem = new ConfigSystem();
			}
			List<PropertyMo> intervals = PropertyCache
					.getPropertyCache().getProperty(
							"chart.realtime.intervals");
			// If either the interval or the count is missing, both are replaced by the first
			// entries of their property lists; for example a user with only an interval set still
			// gets the first default interval.
			if (confitSystem.getChartInterval() == null
					|| confitSystem.getChartNumber() == null) {

				List<PropertyMo> numbers = PropertyCache
						.getPropertyCache().getProperty(
								"chart.realtime.numbers");
				confitSystem.setChartInterval(Long.valueOf(intervals
						.get(0).getValue()));
				confitSystem.setChartNumber(Integer.valueOf(numbers
						.get(0).getValue()));
			}

			params.put("chartSize", confitSystem.getChartNumber());
			params.put("chartInterval", confitSystem.getChartInterval());
			Map<String, Object> mapChartType = new HashMap<String, Object>();
			mapChartType.put("caption", SpringUtils.getMessage(
					"chart.chartType.caption", null));
			mapChartType.put("list", ChartUtils.getChartTypeMos(chartCofig
					.getChartTypes()));
			Map<String, Object> mapChartTime = new HashMap<String, Object>();
			mapChartTime.put("caption", SpringUtils.getMessage(
					"chart.chartTime.caption", null));
			chartCofig.getDefaultTime();

			// LinkedHashMap keeps the response keys in insertion order: url, params, chartType,
			// chartTime, then the rest.
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("url", "data/chart/chart.do?method=getChartDatas");
			map.put("params", params);
			map.put("chartType", mapChartType);
			map.put("chartTime", mapChartTime);
			PMConfigMO pmCofig = PMConfigService.getInstance()
					.getPMConfig(chartCofig.getMonitorId());
			// The PM collection interval defaults to 10 when the monitor id has no PM config; an
			// interval of 120 switches the time choices to two-hour mode.
			int interval = 10;
			if (pmCofig != null) {
				interval = Integer.valueOf(pmCofig.getInterval());
			}
			boolean isTwoHour = false;
			if (interval == 120) {
				isTwoHour = true;
			}
			// The time list is added after mapChartTime is already in the response; this works
			// because the response holds the same map object.
			mapChartTime.put("list", ChartUtils.getChartTimeMos(chartCofig
					.getChartTimes(), isTwoHour));
			map.put("intervals", intervals);
			boolean isTraffic = false;
			// Traffic charts, recognised by type or by monitor method, get extra sample choices
			// whose property key carries the interval, for example "monitor.intervals.traffic.10".
			if ("traffic".equals(chartCofig.getType())
					|| "traffic".equals(chartCofig.getMonitorMethod())) {
				isTraffic = true;
			}
			if (isTraffic) {
				Map<String, Object> mapChartIntervals = new HashMap<String, Object>();
				mapChartIntervals.put("caption", SpringUtils.getMessage(
						"chart.chartSample.caption", null));
				mapChartIntervals.put("list", PropertyCache
						.getPropertyCache().getProperty(
								"monitor.intervals.traffic." + interval));
				params.put("monitorInterval", interval);
				map.put("chartSample", mapChartIntervals);
			}
			map.put("success", true);
			return map;

		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			ExceptionUtils.setExceptionMessage(ex, map);
			return map;
		}
	}

}
