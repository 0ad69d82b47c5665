/*
 * Answers gauge widgets with one value, a localized caption and a success flag. getCpu and
 * getMemory poll a device live, and only when its cached node status is "1". The other node
 * methods read today's figures for that node from the monitor service. The server methods read
 * today's figures for the host, selected by metric name. Every method catches any Throwable, logs
 * it and still reports success, with a null value where the read failed, so the front end shows
 * missing data instead of an error.
 */
package com.torritix.wifi.manager.web.action.chart;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "data/chart/gaugeChart.do")
public class ChartGaugeController {

	private Logger log = Logger.getLogger(ChartGaugeController.class);
	
    /**
     * Source of today's stored figures for nodes and for the server.
     */
    @Autowired
	private MonitorService monitorService;
	
	/**
	 * Polls "device_cpu" with no field list and empty parameters, then reads cpu_used. The value
	 * stays null if the node is not cached, its status is not "1", or the key is absent.
	 */
	@RequestMapping(params = "method=getCpu")
	@ResponseBody
	public Map<String, Object> getCpu(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();
		Double cpuUtili = null;
		try {
			Map<String, Object> cpuMap = null;	
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			if (node != null && "1".equals(node.getStatus())) {
				cpuMap = RealTimePMService.getRealTimePM(nodeId,"device_cpu",null,new HashMap<String, String>());
				// A cpu_used entry that is not numeric throws here, and the catch below leaves the
				// value null.
				if(cpuMap!=null&&cpuMap.containsKey("cpu_used"))
					cpuUtili = Double.valueOf(cpuMap.get("cpu_used").toString());
			}
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			map.put("success", true);
		}
		// Caption and value are set after the try, so both appear on the success and failure
		// paths.
		map.put("caption", SpringUtils.getMessage("gaugeChart.cpu", null));		
		map.put("value", cpuUtili);
		return map;
	}
	
	/**
	 * Polls "device_memory" and reads memory_used, under the same status and null rules as getCpu.
	 */
	@RequestMapping(params = "method=getMemory")
	@ResponseBody
	public Map<String, Object> getMemory(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();		
		Double memoryUsed = null;	
		try {
			Map<String, Object> memoryMap = null;
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			if (node != null && "1".equals(node.getStatus())) {
				memoryMap = RealTimePMService.getRealTimePM(nodeId,"device_memory",null,new HashMap<String, String>());	
				if(memoryMap!=null&&memoryMap.containsKey("memory_used")){
					memoryUsed = Double.valueOf(memoryMap.get("memory_used").toString());
				}
			}			
		} catch (Throwable e) {		
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			map.put("success", true);
		}
		map.put("success", true);
		map.put("caption", SpringUtils.getMessage("gaugeChart.memory", null));		
		map.put("value", memoryUsed);
		return map;
	}
	
	/**
	 * Success and caption are set before the try, so a failure changes only the value.
	 */
	@RequestMapping(params = "method=getAverageCpu")
	@ResponseBody
	public Map<String, Object> getAverageCpu(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();		
		map.put("success", true);
		map.put("caption", SpringUtils.getMessage("gaugeChart.cpu", null));		
		try {
			map.put("value", monitorService.getDeviceTodayCpu(nodeId));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			// On failure the value is null, while success stays true.
			map.put("value",null );
		}
		return map;
	}
	
	@RequestMapping(params = "method=getAverageMemory")
	@ResponseBody
	public Map<String, Object> getAverageMemory(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();		
		map.put("success", true);
		map.put("caption", SpringUtils.getMessage("gaugeChart.memory", null));		
		try {
			map.put("value", monitorService.getDeviceTodayMemory(nodeId));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			map.put("value",null );
		}
		return map;
	}
	
	/**
	 * Takes no node; the metric name "cpu" selects the server figure.
	 */
	@RequestMapping(params = "method=getServerCpu")
	@ResponseBody
	public Map<String, Object> getServerCpu(HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();		
		map.put("success", true);
		map.put("caption", SpringUtils.getMessage("gaugeChart.osCpu", null));		
		try {
			map.put("value", monitorService.getServerTodayMonitor("cpu"));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			map.put("value",null );
		}
		return map;
	}
	
	/**
	 * Same pattern as getServerCpu, with the metric name "memory".
	 */
	@RequestMapping(params = "method=getServerMemory")
	@ResponseBody
	public Map<String, Object> getServerMemory(HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();		
		map.put("success", true);
		map.put("caption", SpringUtils.getMessage("gaugeChart.osMemory", null));		
		try {
			map.put("value", monitorService.getServerTodayMonitor("memory"));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			map.put("value", null);
		}
		return map;
	}
	
	/**
	 * Today's response-time figure for the node, following the same null-on-failure rule.
	 */
	@RequestMapping(params = "method=getResponse")
	@ResponseBody
	public Map<String, Object> getResponse(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();		
		map.put("success", true);
		map.put("caption", SpringUtils.getMessage("gaugeChart.res_time", null));		
		try {
			map.put("value", monitorService.getDeviceTodayResponse(nodeId));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			map.put("value", null);
		}
		return map;
	}
	
	/**
	 * Today's packet-loss figure for the node, following the same null-on-failure rule.
	 */
	@RequestMapping(params = "method=getPacketLoss")
	@ResponseBody
	public Map<String, Object> getPacketLoss(@RequestParam("nodeId") Long nodeId,HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();		
		map.put("success", true);
		map.put("caption", SpringUtils.getMessage("gaugeChart.packet_lost", null));		
		try {
			map.put("value", monitorService.getDeviceTodayPackageLoss(nodeId));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			map.put("value", null);
		}
		return map;
	}
	
}
