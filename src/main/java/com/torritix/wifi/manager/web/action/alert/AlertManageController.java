/*
 * Serves the alert-configuration screen as JSON maps on data/alert/manage.do, with the handler
 * chosen by the method request parameter. initPage collects table, form, section and property data
 * for the page, and the other handlers add, edit, re-grade, enable, disable or delete alert types
 * through AlertTypeService. Each changing handler registers an AuditLogMo with ContextContainer
 * before any service work and marks that entry failed, with the exception message, in its catch.
 * Results and errors both come back in one map read by the client. Every handler catches Throwable
 * except edit, which catches only Exception.
 */
package com.torritix.wifi.manager.web.action.alert;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.alert.AlertTypeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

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
@RequestMapping("data/alert/manage.do")
public class AlertManageController {
	
	/**
	 * Spring-injected service that does all persistence here; the handlers only build audit
	 * entries and response maps around its calls.
	 */
	@Autowired
	private AlertTypeService alertTypeService;
	
	private Logger log = Logger.getLogger(AlertManageController.class);
	
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			// Each value is looked up by a fixed type name in XML config or the property cache. A
			// failure in any lookup skips the rest, and the map returns with the entries already
			// added plus what ExceptionUtils writes.
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("alertManage");
			map.put("table", tableMo);
			map.put("alertStatusForm", ParseFormConfigXml.getFiedlConfigByType("alertStatusForm"));
			map.put("alertTrapForm", ParseFormConfigXml.getFiedlConfigByType("alertTrapForm"));
			map.put("alertMonitorForm", ParseFormConfigXml.getFiedlConfigByType("alertMonitorForm"));
			map.put("alertTypes", PropertyCache.getPropertyCache().getProperty("alert.type"));
			
			// A second table, the threshold form and the monitor list feed the monitor-alert part
			// of the same page.
			TableMo monitorAlert = ParseFieldConfigXml.getDefaultTableByType("monitorAlert");
			map.put("monitorAlert", monitorAlert);
			map.put("alertThresholdForm", ParseFormConfigXml.getFiedlConfigByType("alertThreaholdForm"));
			map.put("systemMonitors", PropertyCache.getPropertyCache().getProperty("wifi.monitor"));
			
			map.put("section", ParseSectionConfig.getSectionByConfig("alertManage"));
		} catch(Throwable e) {
			log.error(e);
			// log4j receives only the throwable, which does not log a stack trace; the full trace
			// goes to standard error only when system debug is on.
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=add")
	@ResponseBody
	public Map<String, Object> saveAlertType(AlertType alertType,HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		// The operation text is built from the bound name before saving, so a missing name shows
		// as "null" by string concatenation.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.addAlertConfig}: "+alertType.getAlertName(),"");
		// Registered before the try, so an attempt is recorded even when the save throws; the
		// catch then marks this same instance as failed.
		ContextContainer.addAuditLog(auditLog);
		try {
			// sourceId joins the MIB name and trap OID with a dot, for example mibName "MyMib" and
			// trapTypeOid "1.2.3" give "MyMib.1.2.3".
			alertType.setSourceId(alertType.getMibName() +"."+alertType.getTrapTypeOid());
			alertTypeService.saveAlertTypes(alertType);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=edit")
	@ResponseBody
	public Map<String, Object> updateAlertType(AlertType alertType,HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.editAlertConfig}: "+alertType.getAlertName(),"");
		ContextContainer.addAuditLog(auditLog);
		try {
			// Unlike add, the bound object goes to the service as it is, with no sourceId set
			// here.
			alertTypeService.updateAlertTypes(alertType);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Exception e) {
			// Only Exception subclasses reach this block; an Error from the update leaves the
			// handler with no response map and no failure status on the audit entry.
			log.error(e);
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
		
	}
	
	@RequestMapping(params = "method=change")
	@ResponseBody
	public Map<String, Object> changeSeverity(HttpServletRequest request) {

		// Both raw parameters go straight to the service; a missing one arrives as null, and how
		// the id list is split is left to the service.
		String selectAlertId = request.getParameter("alertTypeIds");
		String changeSeverity = request.getParameter("changeSeverity");
		Map<String, Object> map = new HashMap<String, Object>();

		// Only this audit entry is created with a null detail rather than an empty string.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.changeSeverity}",null);
		ContextContainer.addAuditLog(auditLog);

		try {
			alertTypeService.changeSeverityAlertTypes(selectAlertId, changeSeverity);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=enable")
	@ResponseBody
	public Map<String, Object> enableAlertType(@RequestParam("ids") String alertTypeIds,HttpServletRequest request) {
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.enableAlertConfig}","");
		ContextContainer.addAuditLog(auditLog);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// several ids get a generic audit label, a single one is named
			if(alertTypeIds.indexOf(",")>0){
				auditLog.setOperation("{alert.enableAlertConfig}: Multi Alarm Configurations");
			}else{
				// Long.valueOf throws on a blank or non-numeric id, and the lookup runs before
				// enableAlertTypes, so an id that cannot be parsed or named stops the enable and
				// is recorded as a failed audit. For "12", alert type 12 is loaded just to put its
				// name in the audit text.
				auditLog.setOperation("{alert.enableAlertConfig}: "+ alertTypeService.getAlertTypeById(Long.valueOf(alertTypeIds)).getAlertName());	
			}
			// The same id string, single or comma-separated, is passed unparsed to the service.
			alertTypeService.enableAlertTypes(alertTypeIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			log.error("enableAlertType error!");
			log.error(e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params = "method=disable")
	@ResponseBody
	public Map<String, Object> disableAlertType(@RequestParam("ids") String alertTypeIds,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.disableAlertConfig}","");
		ContextContainer.addAuditLog(auditLog);
		try {
			// several ids get a generic audit label, a single one is named
			if(alertTypeIds.indexOf(",")>0){
				auditLog.setOperation("{alert.disableAlertConfig}: Multi Alarm Configurations");
			}else{
				// As in enable, the name lookup comes first, so a bad single id fails before
				// anything is disabled.
				auditLog.setOperation("{alert.disableAlertConfig}: "+ alertTypeService.getAlertTypeById(Long.valueOf(alertTypeIds)).getAlertName());	
			}
			alertTypeService.disableAlertTypes(alertTypeIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			log.error("disableAlertType error!", e);
			log.error(e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
	@RequestMapping(params = "method=delete")
	@ResponseBody
	public Map<String, Object> delAlertType(@RequestParam("ids") String alertTypeIds,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.deleteAlertConfig}","");
		ContextContainer.addAuditLog(auditLog);
		try {
			// several ids get a generic audit label, a single one is named
			if(alertTypeIds.indexOf(",")>0){
				auditLog.setOperation("{alert.deleteAlertConfig}: Multi Alarm Configurations");
			}else{
				// A single id is resolved to its name before deletion, which is needed because the
				// record may no longer exist to be named once deleteAlertTypes has run.
				auditLog.setOperation("{alert.deleteAlertConfig}: "+ alertTypeService.getAlertTypeById(Long.valueOf(alertTypeIds)).getAlertName());	
			}
			alertTypeService.deleteAlertTypes(alertTypeIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			log.error("delAlertType error!", e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

}
