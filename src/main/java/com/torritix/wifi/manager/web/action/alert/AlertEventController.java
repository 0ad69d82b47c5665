/*
 * Serves JSON endpoints for the event page on one URL, chosen by the "method" parameter. initPage
 * returns the "alertEvent" table, section and detail-form configuration. clear and clearAll remove
 * events through CurrentAlertService. Each of them registers an audit entry before the service
 * call and marks it failed, with the exception message, if the call throws. Errors are logged and
 * passed to ExceptionUtils with the response map rather than rethrown.
 */
package com.torritix.wifi.manager.web.action.alert;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.PageUtil;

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
@RequestMapping("data/alert/event.do")
public class AlertEventController {

	@Autowired
	private CurrentAlertService currentAlertService;
	private Logger log = Logger.getLogger(AlertEventController.class);

	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("alertEvent");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("alertEvent"));
			map.put("alertForm", ParseFormConfigXml.getFiedlConfigByType("eventDetailForm"));
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * alertIds goes to clearEvents unchanged.
	 */
	@RequestMapping(params = "method=clear")
	@ResponseBody
	public Map<String, Object> clear(@RequestParam("alertIds") String alertIds, @RequestParam("alertName") String alertName, HttpServletRequest request)
			throws WiFiException {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.clearEvent}", "");
		// Added before the work so the catch can update the same registered entry.
		ContextContainer.addAuditLog(auditLog);
		try {
			currentAlertService.clearEvents(alertIds);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	@RequestMapping(params = "method=clearAll")
	@ResponseBody
	public Map<String, Object> clearAll(HttpServletRequest request) throws WiFiException {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.clearEventAll}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// Inside the try, so a failure in setLimit is recorded on the audit entry as well as
			// in the response map.
			PageUtil.setLimit(request);
			currentAlertService.clearEventsAll();
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

}
