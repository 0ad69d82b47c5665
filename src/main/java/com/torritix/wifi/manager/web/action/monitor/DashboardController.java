/*
 * Serves the JSON endpoints behind dashboard configuration. Each handler is picked by the "method"
 * request parameter under one URL and returns a map whose "success" entry starts true; failures
 * are caught as Throwable, logged and written into the same map by ExceptionUtils. Page setup
 * comes from XML field, form and section configs plus PropertyCache lists. Create, edit and delete
 * go through DashboardService and record an audit entry. The data handlers load a DashboardConfig
 * by id and pass it to the history service or to RealTimeDashboardInfo, while getMonitorType is
 * shared by the two monitor-lookup handlers.
 */
package com.torritix.wifi.manager.web.action.monitor;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.dashboard.DashboardService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorConfigService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardConfig;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardParam;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.utils.device.RealTimeDashboardInfo;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/montior/dashboard.do")
public class DashboardController {

	private Logger log=Logger.getLogger(DashboardController.class);
	
	@Autowired
	private DashboardService dashboardService;
  @Autowired
  private ExcelFileDownService fileDownService;
  /**
   * Supplies the parameter definitions of a monitor for getTargetAndParams.
   */
  @Autowired
  private MonitorConfigService cofigService;
	@RequestMapping(params = "method=initPage")
	public @ResponseBody
	Map<String, Object> initPage() {
		// The map is built before the try, so on failure the same map comes back holding the
		// entries put before the error plus what ExceptionUtils writes.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			// Table, step, section and form definitions come from XML configs; the remaining
			// entries are option lists read from PropertyCache by key.
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("monitorDashboards");
			map.put("table", tableMo);
			map.put("step", StepUtils.getStepMap("step.dashboard"));
			map.put("section", ParseSectionConfig.getSectionByConfig("monitorDashboard"));
			map.put("deiviceSimple",ParseFieldConfigXml.getDefaultTableByType("deiviceSimple"));
			map.put("interfaceTable", ParseFieldConfigXml.getDefaultTableByType("deviceInterfaces"));
			map.put("dashInterfaceForm", ParseFormConfigXml.getFiedlConfigByType("dashInterfaceForm"));
			map.put("dashboardTypes", PropertyCache.getPropertyCache().getProperty("dashboard.type"));
			map.put("sourceTypes", PropertyCache.getPropertyCache().getProperty("dashboard.sourceType"));
			map.put("chartIntervals", PropertyCache.getPropertyCache().getProperty("chart.realtime.intervals"));
			map.put("chartTimes", PropertyCache.getPropertyCache().getProperty("chart.time"));
			map.put("chartTypes", PropertyCache.getPropertyCache().getProperty("chart.type"));
		} catch (Throwable ex) {
			// The stack trace is printed only when system debug is on; the error is logged either
			// way.
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

  @RequestMapping(params = "method=getMonitorNames")
  public @ResponseBody
  Map<String, Object> getMonitors(@RequestParam("key") String sourceType) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      // The key carries an optional device list after the first "&", e.g. "2&5,7" gives deviceIds
      // "5,7"; a key with no "&", or one starting with "&" (index 0), falls to the else branch.
      int deviceIndex=sourceType.indexOf("&");
      if(deviceIndex>0)
      {
        String deviceIds=sourceType.substring(deviceIndex+1,sourceType.length());
        map.put("list", getMonitorType(deviceIds));
    
      }
      else
      {
        // Without devices the fixed "wifi.monitor.2" list is returned as it is.
        map.put("list", PropertyCache.getPropertyCache().getProperty("wifi.monitor.2"));
      }
    } catch (Throwable ex) {
      if (PropertiesUtils.getSystemDebug()) {
        ex.printStackTrace();
      }
      log.error(ex);
      ExceptionUtils.setExceptionMessage(ex, map);
    }
    return map;
  }
  
  @RequestMapping(params = "method=existsMonitor")
  public @ResponseBody
  Map<String, Object> existsMonitor(@RequestParam("key") String sourceType) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      // Same key parsing as getMonitors; existSize is the count of monitors common to the listed
      // devices, so 0 when they share none.
      int deviceIndex=sourceType.indexOf("&");
      if(deviceIndex>0)
      {
        String deviceIds=sourceType.substring(deviceIndex+1,sourceType.length());
        int size = getMonitorType(deviceIds).size();
        map.put("existSize", size);
      }
      else
      {
        // With no device list the count is the fixed value 10 rather than a computed size.
        map.put("existSize", 10);
      }
    
    } catch (Throwable ex) {
      if (PropertiesUtils.getSystemDebug()) {
        ex.printStackTrace();
      }
      log.error(ex);
      ExceptionUtils.setExceptionMessage(ex, map);
    }
    return map;
  }
  
	// Returns the monitors supported by every one of the given devices.
	private List<PropertyMo> getMonitorType(String deviceIds)
	{
	  // Null marks that no device has been read yet; the first non-empty id seeds the list and
	  // each later one narrows it to the intersection in the first device's order, e.g. "1,2,3"
	  // then "2,3,4" leaves [2,3].
	  List<String> exitsMonitorId=null;
      for(String strId:deviceIds.split(","))
      {
        // Empty pieces from input like "5,,7" or a trailing comma are skipped.
        if(!StringUtils.isEmpty(strId))
        {
          Long nodeId=Long.valueOf(strId);
          NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
          String deviceType=node.getDeviceType();
          // Each device's monitor ids come from a property keyed by its device type, falling back
          // to the "other" key when that type has none.
          String monitors = PropertiesUtils.getPropertyValue("wifi.monitor.device."+deviceType);
          if(monitors==null)
          {
            monitors = PropertiesUtils.getPropertyValue("wifi.monitor.device.other");
          }
          if(exitsMonitorId==null)
          {
            exitsMonitorId=new ArrayList<String>();
            for(String monitorId:monitors.split(","))
            {
              exitsMonitorId.add(monitorId);
            }
          }
          else
          {
            // Ids to drop are collected first and removed after the loop, since removing from
            // exitsMonitorId while iterating it with for-each would throw
            // ConcurrentModificationException.
            List<String> notExists = new ArrayList<String>();
            for (String exitsMonitor : exitsMonitorId) {
              boolean existFlag=false;
              for (String mon : monitors.split(",")) {
                if (exitsMonitor.equals(mon)) {
                  existFlag = true;
                  break;
                }
              }
              if (existFlag == false) {
                notExists.add(exitsMonitor);
              }
            }
            exitsMonitorId.removeAll(notExists);
          }
        }
      }
      // If no usable id was given the list stays null and an empty result is returned.
      List<PropertyMo> properts = new ArrayList<PropertyMo>();
      if(exitsMonitorId!=null){
        List<PropertyMo> allMonitors = PropertyCache.getPropertyCache().getProperty("wifi.monitor.all");
        // Each surviving id is matched against the "wifi.monitor.all" entries by value; an id with
        // no entry there is dropped, and the output follows intersection order.
        for (String monitorId : exitsMonitorId) {
          for (PropertyMo monit : allMonitors) {
            if (monit.getValue().equals(monitorId)) {
              properts.add(monit);
              break;
            }
          }
        }
      }
      return properts;
	}
  
	@RequestMapping(params = "method=add")
	public @ResponseBody
	Map<String, Object> addDashboard(DashboardConfig dashboardConfig) {
		Map<String, Object> map = new HashMap<String, Object>();
    // The audit entry is registered before the try so the catch branch can mark that same object
    // failed with the exception message.
    AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryMonitor, "{monitor.addDashboard}: " + dashboardConfig.getName(), "");
    ContextContainer.addAuditLog(auditLog);
		map.put("success", true);
		try {
			dashboardService.addDashboardConfig(dashboardConfig);
	    map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
      if (PropertiesUtils.getSystemDebug()) {
        ex.printStackTrace();
      }
      log.error(ex);
      auditLog.setDescription(ex.getMessage());
      auditLog.setStatus(AuditLogConstant.StatusFailure);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	@RequestMapping(params = "method=edit")
	public @ResponseBody
	Map<String, Object> editDashboard(DashboardConfig dashboardConfig) {
		Map<String, Object> map = new HashMap<String, Object>();
    // Same audit pattern as addDashboard, named after the submitted config.
    AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryMonitor, "{monitor.editDashboard}: " + dashboardConfig.getName(), "");
    ContextContainer.addAuditLog(auditLog);
		map.put("success", true);
		try {
		  dashboardService.updateDashboardConfig(dashboardConfig);
	    map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
      if (PropertiesUtils.getSystemDebug()) {
        ex.printStackTrace();
      }
      log.error(ex);
      auditLog.setDescription(ex.getMessage());
      auditLog.setStatus(AuditLogConstant.StatusFailure);
      ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	@RequestMapping(params = "method=delete")
	public @ResponseBody
	Map<String, Object> deleteDashboard(@RequestParam("ids") String ids) {
		Map<String, Object> map = new HashMap<String, Object>();
    // The operation starts as a generic multi-dashboard label and is replaced below when only one
    // id is given.
    AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryMonitor, "{monitor.deleteDashboard}: " + "Multi Dashboard Views", "");
    ContextContainer.addAuditLog(auditLog);
		map.put("success", true);
		try {
		  // indexOf returns -1 when there is no comma, so "12" looks up dashboard 12's name for
		  // the audit text while "12,13" keeps the generic label; the name is read before
		  // deleteDashboardConfig runs.
		  if(ids.indexOf(",")<=0){
		    auditLog.setOperation("{monitor.deleteDashboard}: " + dashboardService.getDashbaordById(Long.valueOf(ids)).getName());
		  }
		  dashboardService.deleteDashboardConfig(ids);
	    map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
      if (PropertiesUtils.getSystemDebug()) {
        ex.printStackTrace();
      }
      log.error(ex);
      auditLog.setDescription(ex.getMessage());
      auditLog.setStatus(AuditLogConstant.StatusFailure);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=getTargetAndParams")
	public @ResponseBody
	Map<String, Object> getTargetAndParams(@RequestParam("dashboardId") Long dashboardId,
	                                       @RequestParam("sourceType") Integer sourceType,
	                                       @RequestParam("monitorId") String monitorId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
		  (ContextContainer.getCurrentLimit()).addFilter("eq_dashboardId", dashboardId);
		  // sourceType 1 selects the "dashboardDevices" config; any other value selects
		  // "dashboardInterfaces".
		  if(1==sourceType.intValue())
		  {
        List<?> list = fileDownService.getObjectsByConfig("dashboardDevices");
        map.put("list", list);
      }else{
        List<?> list = fileDownService.getObjectsByConfig("dashboardInterfaces");
        map.put("list", list);
      }
		  DashboardConfig dashboard = dashboardService.getDashbaordById(dashboardId);
      // Param names are joined with a trailing comma that is cut off when stored, e.g. "rx" and
      // "tx" give "rx,tx," and then "rx,tx".
      StringBuffer params=new StringBuffer();
      for(DashboardParam param:dashboard.getParams())
      {
        params.append(param.getParamName()+",");
      }
      // The monitor list key is built from sourceType, e.g. 1 reads "wifi.monitor.1".
      map.put("monitorList", PropertyCache.getPropertyCache().getProperty("wifi.monitor."+sourceType));
      // paramList comes from the monitorId request argument, not from the dashboard's own monitor.
      List<MonitorParameter> listPrameter = cofigService.getMonitorParamsByMonitorId(monitorId);
      map.put("paramList", listPrameter);
      map.put("params", params.toString().subSequence(0, params.length()-1));
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=launchHistory")
	public @ResponseBody
	Map<String, Object> getHistoryData(@RequestParam("dashboardId") Long dashboardId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
	    // The stored config is handed to DashboardService for history data; monitorDesc is the
	    // localized message for "wifi.monitor." plus the dashboard's monitor id.
	    DashboardConfig dashboard = dashboardService.getDashbaordById(dashboardId);
	    Map<String, Object> mapData = dashboardService.getDashboardHistoryData(dashboard);
	    map.put("data", mapData);
	    map.put("monitorDesc", SpringUtils.getMessage("wifi.monitor."+dashboard.getMonitorId(), null));
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
  
	@RequestMapping(params = "method=launchRealtime")
	public @ResponseBody
	Map<String, Object> getRealtimeData(@RequestParam("dashboardId") Long dashboardId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
	    DashboardConfig dashboard = dashboardService.getDashbaordById(dashboardId);
	    // RealTimeDashboardInfo builds the initial chart data from the stored config.
	    Map<String, Object> mapData = RealTimeDashboardInfo.getRealtimeDeviceInfo(dashboard);
	    map.put("data", mapData);
	    // trafficParams holds one flag per dashboard param in the same order: 1 where summaryType
	    // is 2, else 0, e.g. types [2,1,2] give [1,0,1].
	    List<Integer> trafficParams = new ArrayList<Integer>();
      for (DashboardParam param : dashboard.getParams()) {
        if (2 == param.getSummaryType().intValue()) {
          trafficParams.add(Integer.valueOf(1));
        } else {
          trafficParams.add(Integer.valueOf(0));
        }
      }
	    map.put("trafficParams", trafficParams);
	    map.put("monitorDesc", SpringUtils.getMessage("wifi.monitor."+dashboard.getMonitorId(), null));
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
  
  @RequestMapping(params = "method=refreshRealtime")
  public @ResponseBody
  Map<String, Object> refreshRealtime(@RequestParam("dashboardId") Long dashboardId) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      // Unlike launchRealtime, refresh returns only the list from refreshRealtimeDeviceInfo,
      // without trafficParams or monitorDesc.
      DashboardConfig dashboard = dashboardService.getDashbaordById(dashboardId);
      List<Map<String, Object>> listData = RealTimeDashboardInfo.refreshRealtimeDeviceInfo(dashboard);
      map.put("data", listData);
    } catch (Throwable ex) {
      if (PropertiesUtils.getSystemDebug()) {
        ex.printStackTrace();
      }
      log.error(ex);
      ExceptionUtils.setExceptionMessage(ex, map);
    }
    return map;
  }
}
