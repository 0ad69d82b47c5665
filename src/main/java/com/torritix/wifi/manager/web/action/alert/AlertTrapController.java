/*
 * Serves the trap-alert screen as JSON maps on data/alert/trap.do: initPage returns table, section
 * and detail-form config, while clear and clearAll remove trap alerts through TrapService. The two
 * clearing handlers register an AuditLogMo with ContextContainer before working and mark it
 * failed, with the exception message, when anything is thrown. Every handler catches Throwable and
 * reports it through ExceptionUtils into the returned map.
 */
package com.torritix.wifi.manager.web.action.alert;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.alert.TrapService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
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
@RequestMapping("data/alert/trap.do")
public class AlertTrapController {
	@Autowired
	private TrapService trapService;
	
	private Logger log = Logger.getLogger(AlertTrapController.class);
	
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		// success is put before the try, so it is already in the map when a config lookup fails;
		// whatever ExceptionUtils writes goes into the same map.
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("alertTrap");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("alertTrap"));
			map.put("alertForm", ParseFormConfigXml.getFiedlConfigByType("trapDetailForm"));
		} catch(Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	@RequestMapping(params = "method=clear")
	@ResponseBody
	public Map<String, Object> clear(@RequestParam("trapIds") String trapIds,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.clearTrap}","");
		ContextContainer.addAuditLog(auditLog);
		try {
			
			// The id string is passed unparsed; the service decides how ids are separated.
			trapService.clearTrapAlerts(trapIds);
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

	@RequestMapping(params = "method=clearAll")
	@ResponseBody
	public Map<String, Object> clearAll(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert,"{alert.clearTrapAll}","");
		ContextContainer.addAuditLog(auditLog);
		try {
			// setLimit runs inside the try, so if it throws, clearTrapAll is skipped and the audit
			// entry is marked failed.
			PageUtil.setLimit(request);
			trapService.clearTrapAll();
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
}
