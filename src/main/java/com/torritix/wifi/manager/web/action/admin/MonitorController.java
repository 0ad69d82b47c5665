/*
 * Serves the admin monitor-configuration screen as JSON. Every handler sits under one URL and is
 * picked by the "method" request parameter. Each handler builds a fresh map and fills it from the
 * monitor services, the XML-driven table and form definitions, and message lookups. On any
 * Throwable it logs the error and lets ExceptionUtils write into that same map, so the caller
 * always gets a map back and never an exception. Request state travels through ContextContainer:
 * the page and limit set before the paged query, the device filter added before the device query,
 * and the audit entries registered by the write actions.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.alert.AlertTypeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorConfigService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.FieldConfigMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Arrays;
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

@Controller
@RequestMapping("data/admin/monitor.do")
public class MonitorController {
	/**
	 * Runs the generic queries that are named by a config string: the paged "monitorConfig" list
	 * and the "monitorDevices" list filtered by config id.
	 */
	@Autowired
	private ExcelFileDownService fieldsService;
	@Autowired
	private AlertTypeService alertTypeService;
	@Autowired
	private MonitorConfigService cofigService;
	private Logger log=Logger.getLogger(MonitorController.class);
	/**
	 * Only put success after refreshCache returns, so a failed refresh leaves success absent. A
	 * failure in any later step leaves success already set to true.
	 */
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The cache is refreshed first so that the monitor names and types read just below
			// show current property values.
			PropertyCache.getPropertyCache().refreshCache();
			map.put("success", true);
			map.put("monitorNames", PropertyCache.getPropertyCache().getProperty("wifi.monitor.all"));
			map.put("monitorTypes", PropertyCache.getPropertyCache().getProperty("wifi.monitor.type"));
			TableMo tableMo=ParseFieldConfigXml.getDefaultTableByType("monitorConfig");
			map.put("table", tableMo);
			map.put("deiviceSimple",ParseFieldConfigXml.getDefaultTableByType("deiviceSimple"));
			map.put("groupSimple",ParseFieldConfigXml.getDefaultTableByType("groupSimple"));
			map.put("step", StepUtils.getStepMap("step.monitorConfig"));
			map.put("monitorForm", ParseFormConfigXml.getFiedlConfigByType("monitorForm"));
			map.put("alertMonitorForm", ParseFormConfigXml.getFiedlConfigByType("alertMonitorForm"));
			map.put("alertThresholdForm", ParseFormConfigXml.getFiedlConfigByType("alertThreaholdForm"));
			map.put("section", ParseSectionConfig.getSectionByConfig("monitorConfig"));
	        map.put("wirlessDeviceType", PropertyCache.getPropertyCache().getContainAllProperty("device.deviceType.wireless"));
		} catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	@RequestMapping(params = "method=getPage")
	@ResponseBody
	public Map<String, Object> getPage(Page page,HttpServletRequest request) {
		// The limit and page are stored before the query because getPageExportFields is given only
		// the config name.
		PageUtil.setLimit(request);
		ContextContainer.setPage(page);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		Result result=null;
		try {
			result= fieldsService.getPageExportFields("monitorConfig");
			// This is an unchecked generic assignment. If the content holds another type, the loop
			// below throws ClassCastException, and the catch reports it.
			List<MonitorConfig> listValues =result.getContent() ;
			for(MonitorConfig value:listValues)
			{
				// The description is filled on each entity before conversion, so the localized
				// text appears in the returned list. For example, monitor id "cpu" looks up key
				// "wifi.monitor.cpu.desc".
				value.setDescription(SpringUtils.getMessage("wifi.monitor."+value.getMonitorId()+".desc", null));
			}
			map.put("list",GenerateMapObj.getTransferObjectByType(result.getContent(), "monitorConfig"));
			map.put("page", result.getPage());
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	/**
	 * Builds the alert table for one monitor with one row per monitor parameter. The row's
	 * trapTypeOid is the parameter value and desc is its label. The handler also returns the raw
	 * parameters and the monitor converted to a map of its configured fields.
	 */
	@RequestMapping(params = "method=getGroupAlertByMonitorId")
	@ResponseBody
	public Map<String,Object> getGroupAlertByMonitorId(@RequestParam("monitorId") String monitorId )
	{
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("success", true);
      try {
       List<MonitorParameter> listPrameter=cofigService.getMonitorParamsByMonitorId(monitorId);
       List<Map<String,Object>> params=new ArrayList<Map<String,Object>>();
       for(MonitorParameter param:listPrameter)
       {
    	 Map<String, Object> newP=new HashMap<String, Object>();
    	 newP.put("trapTypeOid", param.getValue());
    	 newP.put("desc", param.getLabel());
    	 params.add(newP);
       }
       // The "monitorAlert" definition serves as a template. Its body is replaced by the parameter
       // rows and its page is cleared, because every row is sent in this one response.
       TableMo tableMo=ParseFieldConfigXml.getDefaultTableByType("monitorAlert");
       // group the alert table rows by the first column
       tableMo.getThead().getGrids().get(0).setGroup("trapTypeOid");
       tableMo.setTbody(params);
       tableMo.setPage(null);
       map.put("paramterNames", listPrameter);
       map.put("table", tableMo);
       // If getByMonitorId returns null, the next line throws NullPointerException, and the catch
       // reports it in the map.
       MonitorConfig config=cofigService.getByMonitorId(monitorId);
       config.setDescription(SpringUtils.getMessage("wifi.monitor."+monitorId+".desc", null));
       FieldConfigMo objectRransferMo=ParseFieldConfigXml.getFiedlConfigByType("monitorConfig");
       // allFields is split on commas with no trimming, so "a,b" gives ["a","b"] and "a, b" keeps
       // the leading space in " b". The same list is passed as both arguments of getMapObject.
       List<String> listProperty=Arrays.asList(objectRransferMo.getAllFields().split(","));
       map.put("monitor", GenerateMapObj.getMapObject(config, listProperty,listProperty));
      } catch (Throwable ex) {
    	  log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			ExceptionUtils.setExceptionMessage(ex, map);
      }
      return map;
	}
	@RequestMapping(params = "method=getAlertByMonitorId")
	@ResponseBody
	public Map<String,Object> getAlertByMonitorId(@RequestParam("key") String key,@RequestParam("value") String paramName,@RequestParam("monitorId") String monitorId )
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
        List<AlertType> listAlertTypes=alertTypeService.getAlertyTypByMonitorId(monitorId+"."+paramName);
        map.put("list", GenerateMapObj.getTransferObjectByType(listAlertTypes, "monitorAlert"));
		} catch (Throwable ex) {
			log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	@RequestMapping(params = "method=getParamLabelByMonitorId")
	@ResponseBody
	public Map<String,Object> getParamLabelByMonitorId(@RequestParam("monitorId") String monitorId )
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<MonitorParameter> listPrameter=cofigService.getMonitorParamsByMonitorId(monitorId);
			map.put("list", listPrameter);
			MonitorConfig config=cofigService.getByMonitorId(monitorId);
			config.setDescription(SpringUtils.getMessage("wifi.monitor."+monitorId+".desc", null));
	        FieldConfigMo objectRransferMo=ParseFieldConfigXml.getFiedlConfigByType("monitorConfig");
	        List<String> listProperty=Arrays.asList(objectRransferMo.getAllFields().split(","));
	        map.put("monitor", GenerateMapObj.getMapObject(config, listProperty,listProperty));
		} catch (Throwable ex) {
			log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=getParamByConfigId")
	@ResponseBody
	public Map<String,Object> getParamByMonitorId(@RequestParam("configId") Long configId )
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			MonitorConfig monitorconfig=cofigService.getByConfigId(configId);
			List<MonitorParameter> listPrameter=cofigService.getMonitorParamsByMonitorId(monitorconfig.getMonitorId());
			map.put("list", listPrameter);
			// comma-separated names of the enabled parameters
			StringBuffer params=new StringBuffer();
			for(MonitorParameter param:listPrameter){
				if(param.getParameterEnable()){
					params.append(param.getParameterName()+",");
				}
			}
			if(params.length()>0)
			map.put("params", params.toString().subSequence(0, params.length()-1));
			else
			map.put("params", "");
			// An equality filter on configId is added to the limit held in ContextContainer. The
			// query right after it reads through the same container.
			ContextContainer.getCurrentLimit().addFilter("eq_configId", configId);
			List<?> list=fieldsService.getObjectsByConfig("monitorDevices");
			map.put("listDevices", list);
		} catch (Throwable ex) {
			log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	
	/**
	 * The audit entry is created and registered before the update, so it exists whether or not the
	 * update succeeds. On failure its status becomes failure and its description is replaced by
	 * the exception message.
	 */
	@RequestMapping(params = "method=saveConfig")
	@ResponseBody
	public Map<String,Object> saveConfig(MonitorConfig monitorConfig)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// The audit text names the monitor being edited by the id taken from the bound
		// MonitorConfig.
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryMonitor, "{admin.editMonitor}: "+monitorConfig.getMonitorId(), "");
		ContextContainer.addAuditLog(auditLog);
		try {
			cofigService.updateMonitorConfig(monitorConfig);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	@RequestMapping(params = "method=enable")
	@ResponseBody
	public Map<String,Object> enableMonitor(@RequestParam("ids") String monitorIds)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// The ids are split only to build the audit text. A single id is named as it is, for
		// example "7". More than one, as in "7,9", is written as "Multi Monitors". An empty ids
		// string splits to one empty element, so the text ends with an empty name.
		String[] disableAll=monitorIds.split(",");
		String disabeMon=disableAll.length==1?disableAll[0]:"Multi Monitors";
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryMonitor, "{admin.enableMonitor}: "+disabeMon, "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// The whole comma-separated string is passed unchanged to the service, not the split
			// array.
			cofigService.enableConfigs(monitorIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			// The failure is recorded on the entry that was already registered, so the audit keeps
			// the attempt together with the exception message.
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	@RequestMapping(params = "method=disable")
	@ResponseBody
	public Map<String,Object> disableMonitor(@RequestParam("ids") String monitorIds)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		String[] disableAll=monitorIds.split(",");
		String disabeMon=disableAll.length==1?disableAll[0]:"Multi Monitors";
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryMonitor, "{admin.disableMonitor}: "+disabeMon, "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// As with enabling, the service receives the full ids string and does its own
			// splitting.
			cofigService.disableConfigs(monitorIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
}
