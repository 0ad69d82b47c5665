/*
 * Serves the syslog alert screen as JSON endpoints chosen by the method parameter. initPage
 * returns the table, section and detail-form layouts, while clear and clearAll remove syslog
 * entries through SyslogService. Both clearing handlers register an AuditLogMo with
 * ContextContainer first, and mark it failed with the exception message if the work throws. Every
 * handler reports errors inside the returned map instead of throwing.
 */
package com.torritix.wifi.manager.web.action.alert;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.alert.SyslogService;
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
@RequestMapping(value = "data/alert/syslog.do")
public class SyslogController {

	@Autowired
	private PropertyCache propertyCache;
	@Autowired
	private SyslogService syslogService;

	private Logger log = Logger.getLogger(SyslogController.class);

	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		// success is put before the try, so the map already holds it when the catch adds the
		// exception details.
		map.put("success", true);

		try {
			TableMo tableMo = ParseFieldConfigXml
					.getDefaultTableByType("alertSyslog");
			map.put("table", tableMo);

			map.put("section",
					ParseSectionConfig.getSectionByConfig("alertSyslog"));

			// alertForm carries the syslogDetailForm field layout for the detail view, next to the
			// alertSyslog table and section.
			map.put("alertForm", ParseFormConfigXml
					.getFiedlConfigByType("syslogDetailForm"));
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=clear")
	@ResponseBody
	public Map<String, Object> clear(
			@RequestParam("syslogIds") String syslogIds,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The raw syslogIds string goes both into the audit operation text and, unchanged, to
		// clearSyslogs, so the audit entry names exactly the ids requested.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.clearSyslog}:"
				+ syslogIds, "");
		ContextContainer.addAuditLog(auditLog);
		try {
			syslogService.clearSyslogs(syslogIds);

			map.put("success", true);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			// The exception is passed as a separate argument so its stack trace reaches the log;
			// the audit entry is then marked failed with its message.
			log.error("delete histroy error!", e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=clearAll")
	@ResponseBody
	public Map<String, Object> clearAll(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.clearSyslogAll}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// clearAll takes no ids and its audit text names no entries; PageUtil.setLimit is
			// given the request before clearSyslogsAll runs.
			PageUtil.setLimit(request);
			syslogService.clearSyslogsAll();

			map.put("success", true);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			log.error("delete histroy error!", e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
}
