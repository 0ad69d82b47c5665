/*
 * Serves the alert notification screen as JSON endpoints on one URL, with the method request
 * parameter choosing the handler. initPage supplies the group choices and the table, step and
 * section layouts. getPageList and getNofiyAlertTypes read notifications and their alert types.
 * The add, edit, enable, disable and clear handlers change notifications through
 * NotificationService. Every handler returns a map with a success flag and catches Throwable,
 * copying the failure into that map with ExceptionUtils instead of throwing. Each changing handler
 * registers an AuditLogMo with ContextContainer before the work and marks it failed in its catch
 * block; add and edit run setDefaultValue before saving.
 */
package com.torritix.wifi.manager.web.action.alert;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.alert.AlertTypeService;
import com.torritix.wifi.manager.dbservice.alert.NotificationService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.persistent.eo.alert.Notification;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/alert/notify.do")
public class NotificationController {
	private Logger log = Logger.getLogger(NotificationController.class);
	@Autowired
	private NotificationService notificationService;
	@Autowired
	private AlertTypeService alertTypeService;
	@Autowired
	private GroupNodeService groupNodeService;

	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();

		try {
			map.put("success", true);
			// Group choices come from GroupNodeService as maps with value and label keys, the same
			// shape as the entry built below.
			List<Map<String, Object>> groupMap = groupNodeService
					.getValueLabeGroups();
			HashMap<String, Object> mapAll = new HashMap<String, Object>();
			mapAll.put("label", SpringUtils.getMessage("global.const.all", null));
			mapAll.put("value", "");

			// Prepends an entry with the localized "all" label and an empty value, so the first
			// choice selects no particular group; the list from the service must allow insertion
			// at index 0.
			groupMap.add(0, mapAll);
			map.put("group", groupMap);

			TableMo tableMo = ParseFieldConfigXml
					.getDefaultTableByType("alertNotify");
			map.put("table", tableMo);
			map.put("step", StepUtils.getStepMap("step.alertNotify"));
			// The alertManage table is the layout for picking alert types; getNofiyAlertTypes
			// converts its rows with the same type key.
			map.put("alertManage", ParseFieldConfigXml
					.getDefaultTableByType("alertTypeSelect"));

			map.put("section",
					ParseSectionConfig.getSectionByConfig("alertNotify"));

			alertTypeService.getAllAlertTypes();
		} catch (Throwable ex) {
			// Catching Throwable turns even errors into a failure message in the map; the stack
			// trace is printed only when system debug is on, and is always logged.
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}

		return map;
	}

	@SuppressWarnings("unchecked")
	@RequestMapping(params = "method=getPageList")
	@ResponseBody
	public Map<String, Object> getPageList(Page page, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Paging is set up before the query, with the request's limit going through PageUtil
			// and the bound page through ContextContainer, because getPageNotification takes no
			// paging arguments.
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);

			Result result = notificationService.getPageNotification();
			List<Notification> notifys = result.getContent();

			// For each notification with selectedAlert 0, its alert types are loaded by profile
			// id. Only when exactly one comes back is its name copied to oneAlertName; with zero,
			// or two or more, the field is left as loaded.
			for (Notification notifycation : notifys) {
				if (notifycation.getSelectedAlert() == 0) {
					List<AlertType> alertTypes = notificationService
							.getNotificationAlertTypesId(notifycation
									.getProfileId());
					if (alertTypes.size() == 1)
						notifycation.setOneAlertName(alertTypes.get(0)
								.getAlertName());
				}
			}

			map.put("success", true);
			// Rows are converted with the alertNotify type, the same key that chose the table
			// layout in initPage.
			map.put("list", GenerateMapObj.getTransferObjectByType(notifys,
					"alertNotify"));
			map.put("page", result.getPage());
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=add")
	@ResponseBody
	public Map<String, Object> saveInformation(Notification notification,
			HttpServletRequest request) {
		// The audit entry is registered before the try, so the catch block can mark this same
		// object as failed and attach the exception message.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.addNotify}:"
				+ notification.getProfileName(), "");
		ContextContainer.addAuditLog(auditLog);

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// setDefaultValue can throw on a bad time range, which reaches the catch before
			// saveNotification is called.
			setDefaultValue(notification);
			notificationService.saveNotification(notification);
			map.put("success", true);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {

			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}

			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=edit")
	@ResponseBody
	public Map<String, Object> updateInformation(Notification notification,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Unlike add, success is put before the try, so the map already holds it when the catch
		// adds the exception message.
		map.put("success", true);
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.editNotify}:"
				+ notification.getProfileName(), "");
		ContextContainer.addAuditLog(auditLog);
		try {
			setDefaultValue(notification);
			notificationService.updateNotification(notification);

			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();

			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	@RequestMapping(params = "method=enable")
	@ResponseBody
	public Map<String, Object> enableInformation(
			@RequestParam("ids") String profileIds, HttpServletRequest request) {
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.enableNotify}", "");
		ContextContainer.addAuditLog(auditLog);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Ids arrive as one comma-separated string. A comma after the first character means
			// several ids, and the audit text says Multi Notifications. Otherwise the whole string
			// is parsed as one Long; for example, "17" looks up notification 17 for its profile
			// name. A non-numeric value throws into the catch before enableNotification runs.
			if (profileIds.indexOf(",") > 0) {
				auditLog.setOperation("{alert.enableNotify}:Multi Notifications");
			} else {
				auditLog.setOperation("{alert.enableNotify}:"
						+ notificationService.getNotificationById(
								Long.valueOf(profileIds)).getProfileName());
			}
			// The id string goes to the service unchanged, whether it holds one id or several.
			notificationService.enableNotification(profileIds);
			map.put("success", true);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	@RequestMapping(params = "method=disable")
	@ResponseBody
	public Map<String, Object> disableInformation(
			@RequestParam("ids") String profileIds, HttpServletRequest request) {
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.disabeNotify}", "");
		ContextContainer.addAuditLog(auditLog);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Same single-or-multiple audit naming as enable, so a lookup failure on a single id
			// stops disableNotification from running.
			if (profileIds.indexOf(",") > 0) {
				auditLog.setOperation("{alert.disabeNotify}:Multi Notifications");
			} else {
				auditLog.setOperation("{alert.disabeNotify}:"
						+ notificationService.getNotificationById(
								Long.valueOf(profileIds)).getProfileName());
			}
			notificationService.disableNotification(profileIds);
			map.put("success", true);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	@RequestMapping(params = "method=clear")
	@ResponseBody
	public Map<String, Object> delete(@RequestParam("ids") String profileIds,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAlert, "{alert.delNotify}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// The single id is looked up before deleteNotification runs, so the profile name can
			// still be read for the audit text.
			if (profileIds.indexOf(",") > 0) {
				auditLog.setOperation("{alert.delNotify}:Multi Notifications");
			} else {
				auditLog.setOperation("{alert.delNotify}:"
						+ notificationService.getNotificationById(
								Long.valueOf(profileIds)).getProfileName());
			}
			notificationService.deleteNotification(profileIds);
			map.put("success", true);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getNofiyAlertTypes")
	@ResponseBody
	public Map<String, Object> getNofiyAlertTypes(
			@RequestParam("profileId") Long profileId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// Alert types linked to the profile are converted with the alertManage type, matching
			// the alertManage table sent by initPage.
			List alertTypes = notificationService
					.getNotificationAlertTypesId(profileId);
			map.put("list", GenerateMapObj.getTransferObjectByType(alertTypes,
					"alertManage"));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();

			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/*
	 * Derives the send flags from the recipients, resolves the group and
	 * checks the alert time range before saving.
	 */
	private void setDefaultValue(Notification notification) {
		// sendEmail is derived only from whether mailTo is non-empty, overriding any value bound
		// from the request.
		if (StringUtils.isNotEmpty(notification.getMailTo())) {
			notification.setSendEmail(true);
		} else {
			notification.setSendEmail(false);
		}

		// A bound groupId is replaced by the group entity loaded through GroupNodeService; with no
		// groupId the group is left as bound.
		if (notification.getGroupId() != null) {
			notification.setGroup(groupNodeService
					.getNodeGroupById(notification.getGroupId()));
		}

		if (notification.getSendEmail() == null) {
			notification.setSendEmail(false);
		}

		// When email is off, mailTo is set to an empty string, which also turns a null mailTo into
		// "".
		if (!notification.getSendEmail()) {
			notification.setMailTo("");
		}

		// sendSms follows smsTo in the same way, but smsTo itself is left unchanged.
		if (StringUtils.isNotEmpty(notification.getSmsTo())) {
			notification.setSendSms(true);
		} else {
			notification.setSendSms(false);
		}

		// An alertTimeRange of 0 clears both time bounds. Any other value requires the bounds,
		// compared as strings, to have from strictly before to. Equal bounds compare to 0 and are
		// rejected with Alert_Notify_TimeFormIsBigtoEnd, as is a from that sorts after to.
		if (0 == notification.getAlertTimeRange()) {
			notification.setAlertTimeFrom("");
			notification.setAlertTimeTo("");
		} else {
			if (notification.getAlertTimeFrom().compareTo(
					notification.getAlertTimeTo()) >= 0) {
				throw new WiFiRuntimeException(
						ErrorCode.Alert_Notify_TimeFormIsBigtoEnd);
			}
		}
	}

}
