/*
 * Serves the JSON endpoints of the dashboard viewing page under one URL, picked by the "method"
 * parameter. Each handler returns a map that starts with success true, and failures are logged and
 * recorded into it by ExceptionUtils. initPage opens the dashboard returned by
 * getMyDefaultDashboard, and initPopPage opens one chosen by id. validDashboard checks a dashboard
 * before it is shown, and saveDefault stores a new default through DashboardService with an audit
 * entry. Chart and dashboard option lists come from PropertyCache, and
 * RealTimeDashboardInfo.validate supplies the validity check.
 */
package com.torritix.wifi.manager.web.action.monitor;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.dashboard.DashboardService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardConfig;
import com.torritix.wifi.manager.utils.device.RealTimeDashboardInfo;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/montior/view.do")
public class DashboardViewController {

	private Logger log=Logger.getLogger(DashboardViewController.class);
	
	@Autowired
	private DashboardService dashboardService;
	@RequestMapping(params = "method=initPage")
	public @ResponseBody
	Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
		  // A null default dashboard is not an error: dashboardId is set to null and showDesc
		  // carries the "wifi.error.903" message in place of the dashboard fields.
		  DashboardConfig dashboard = dashboardService.getMyDefaultDashboard();
		  if(dashboard!=null)
		  {
		    map.put("dashboardId", dashboard.getDashboardId());
		    map.put("dashboardType", dashboard.getType());
		    map.put("timeType", dashboard.getTimeType());
		    map.put("defaultChartType", dashboard.getDefaultChartType());
		    map.put("realTimePolling", dashboard.getRealTimePolling());
		    map.put("name", dashboard.getName());
		    map.put("dashboardTypes", PropertyCache.getPropertyCache().getProperty("dashboard.type"));
		    map.put("chartTimes", PropertyCache.getPropertyCache().getProperty("chart.time"));
		    map.put("chartIntervals", PropertyCache.getPropertyCache().getProperty("chart.realtime.intervals"));
		  }else{
		    map.put("dashboardId", null);
        map.put("showDesc", SpringUtils.getMessage("wifi.error.903", null));
		  }
		  // These entries are filled whether or not a default dashboard exists.
		  map.put("chartTypes", PropertyCache.getPropertyCache().getProperty("chart.type"));
		  map.put("sourceTypes", PropertyCache.getPropertyCache().getProperty("dashboard.sourceType"));
	    map.put("section", ParseSectionConfig.getSectionByConfig("monitorDashboardView"));
	    TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("monitorDashboards");
  		map.put("table", tableMo);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	
	 @RequestMapping(params = "method=initPopPage")
  public @ResponseBody
  Map<String, Object> initPopPage(@RequestParam("dashboardId")Long dashboardId) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      // Same fields as initPage but for the given id, plus "validate", the
      // RealTimeDashboardInfo.validate result for this dashboard; here the option lists and
      // section are always included.
      DashboardConfig dashboard = dashboardService.getDashbaordById(dashboardId);
      map.put("dashboardId", dashboard.getDashboardId());
      map.put("dashboardType", dashboard.getType());
      map.put("timeType", dashboard.getTimeType());
      map.put("defaultChartType", dashboard.getDefaultChartType());
      map.put("realTimePolling", dashboard.getRealTimePolling());
      map.put("name", dashboard.getName());
      map.put("dashboardTypes", PropertyCache.getPropertyCache().getProperty("dashboard.type"));
      map.put("chartTimes", PropertyCache.getPropertyCache().getProperty("chart.time"));
      map.put("chartIntervals", PropertyCache.getPropertyCache().getProperty("chart.realtime.intervals"));
      map.put("chartTypes", PropertyCache.getPropertyCache().getProperty("chart.type"));
      map.put("sourceTypes", PropertyCache.getPropertyCache().getProperty("dashboard.sourceType"));
      map.put("section", ParseSectionConfig.getSectionByConfig("monitorDashboardView"));
      map.put("validate", RealTimeDashboardInfo.validate(dashboard));
    } catch (Throwable ex) {
      if (PropertiesUtils.getSystemDebug()) {
        ex.printStackTrace();
      }
      log.error(ex);
      ExceptionUtils.setExceptionMessage(ex, map);
    }
    return map;
  }  
	 
	@RequestMapping(params = "method=validDashboard")
	public @ResponseBody
	Map<String, Object> validDashboard(@RequestParam("dashboardId")Long dashboardId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
		  DashboardConfig dashboard = dashboardService.getDashbaordById(dashboardId);
		  // Both checks report through exceptions, so the catch turns a missing dashboard (code
		  // 909) or a failed validation into the error response; a valid dashboard returns only
		  // the success entry.
		  if(dashboard==null)
		  {
		    throw new WiFiRuntimeException(909, new Object[0]);
		  }
      boolean validate = RealTimeDashboardInfo.validate(dashboard);
      if(validate==false)
      {//device is deleted;
        // The dashboard name is passed as the message argument.
        throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_Devices_isDeleted, new Object[]{dashboard.getName()});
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
	
  @RequestMapping(params = "method=saveDefault")
  public @ResponseBody
  Map<String, Object> saveDefault(@RequestParam("dashboardId")Long dashboardId) {
    Map<String, Object> map = new HashMap<String, Object>();
    // The operation starts as the bare label and gets the dashboard name once it is looked up;
    // registering first lets the catch mark this entry failed.
    AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryMonitor, "{monitor.customDashboard}", "");
    ContextContainer.addAuditLog(auditLog);
    map.put("success", true);
    try {
      // The name lookup runs before setMyDefaultDashboard, so an id for which getDashbaordById
      // returns null fails here with an exception and the default is not changed.
      auditLog.setOperation("{monitor.customDashboard}"+": "+dashboardService.getDashbaordById(dashboardId).getName());
      dashboardService.setMyDefaultDashboard(dashboardId);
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
	
}
