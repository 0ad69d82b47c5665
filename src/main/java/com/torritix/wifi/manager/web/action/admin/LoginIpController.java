/*
 * Manages the login-IP restriction. It sends page metadata with the current enable flag, lists the
 * allowed addresses page by page, adds and clears addresses, and turns the restriction on or off.
 * Each of the four changing actions first creates a user-category AuditLogMo and registers it with
 * ContextContainer. If the work throws, it then marks that same object as failed with the
 * exception text. Errors reach the response map through ExceptionUtils.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.utils.ValidateUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * login ip management
 * </pre>
 */
@Controller
@RequestMapping("data/admin/loginIp.do")
public class LoginIpController {

    /** user custom service */
    @Autowired
    private UserCustomeService userCustomeService;

    /** admin config service */
    @Autowired
    private AdminConfigService adminConfigService;

    /** log */
    private Logger log = Logger.getLogger(LoginIpController.class);

    /**
     * <pre>
     * get login ip url and table fields
     * </pre>
     * 
     * @return
     */
    @RequestMapping(params = "method=logIpUrl")
    @ResponseBody
    public Map<String, Object> getLogIpUrl() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // Get fields
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("loginIP");

            // result to page
            map.put("enableFlag", userCustomeService.loginIpFlag());
            map.put("table", tableMo);
            map.put("form", ParseFormConfigXml.getFiedlConfigByType("loginIpForm"));

        } catch (Throwable ex) {
            log.error(ex);
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    /**
     * <pre>
     * page the login ips
     * </pre>
     * 
     * @param page
     * @param request
     * @return
     */
    @RequestMapping(params = "method=logIpPage")
    @ResponseBody
    public Map<String, Object> getLogIpPage(Page page, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            // add page
            ContextContainer.setPage(page);
            // The page and the request limit are both put into ContextContainer before
            // getPageLoginIps, which takes no arguments of its own.
            PageUtil.setLimit(request);
            // page
            Result result = adminConfigService.getPageLoginIps();

            map.put("page", result.getPage());
            map.put("list", result.getContent());
            // success is put only after the page and list are in the map, so a failed query never
            // reports success.
            map.put("success", true);
        } catch (Throwable ex) {
            log.error(ex);
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    /**
     * <pre>
     * add login ip
     * </pre>
     * 
     * @param ipAddress
     * @return
     */
    @RequestMapping(params = "method=logIpAdd")
    @ResponseBody
    public Map<String, Object> logIpAdd(@RequestParam("ipAddress") String ipAddress) {
        Map<String, Object> map = new HashMap<String, Object>();

        // audit log
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.loginIpAdd}:" + ipAddress, null);
        ContextContainer.addAuditLog(auditLog);

        try {
            // The address is checked before the service call. If checkIp throws, nothing is added
            // and the catch marks the audit entry as failed.
            ValidateUtils.checkIp(ipAddress);

            // addLogIp can report failure without throwing. In that case the text of the errors
            // gathered in ContextContainer becomes both the audit description and the response
            // message. A null Boolean would throw on unboxing and fall into the catch.
            Boolean success = adminConfigService.addLogIp(ipAddress);
            map.put("success", success);

            if (!success) {
                auditLog.setStatus(AuditLogConstant.StatusFailure);
                auditLog.setDescription(ContextContainer.getErrorMsgsToString());
                map.put("message", ContextContainer.getErrorMsgsToString());
            }

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    /**
     * <pre>
     * clear login ip
     * </pre>
     * 
     * @param loginIps
     * @return
     */
    @RequestMapping(params = "method=logIpClear")
    @ResponseBody
    public Map<String, Object> logIpClear(@RequestParam("loginIps") String loginIps) {
        Map<String, Object> map = new HashMap<String, Object>();

        // audit log
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.loginIpDel}", loginIps);
        ContextContainer.addAuditLog(auditLog);

        try {
            adminConfigService.clearLogIps(loginIps);

            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    /**
     * <pre>
     * enable login ip
     * </pre>
     * 
     * @return
     */
    @RequestMapping(params = "method=logIpEnable")
    @ResponseBody
    public Map<String, Object> logIpEnable() {
        Map<String, Object> map = new HashMap<String, Object>();

        // audit log
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.loginIpEnable}", null);
        ContextContainer.addAuditLog(auditLog);

        try {
            // enableLoginIp takes no arguments; the response carries the shared
            // "operation.success" message when it returns normally.
            userCustomeService.enableLoginIp();

            map.put("success", true);

            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    /**
     *  disable login ip
     * @return
     */
    @RequestMapping(params = "method=logIpDisable")
    @ResponseBody
    public Map<String, Object> logIpDisable() {
        Map<String, Object> map = new HashMap<String, Object>();

        // audit log
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.loginIpDisable}", null);
        ContextContainer.addAuditLog(auditLog);

        try {
            // This mirrors logIpEnable with disableLoginIp. Here the audit entry is marked failed
            // before the error is logged, with the same effect on the response.
            userCustomeService.disableLoginIp();

            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable ex) {
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            log.error(ex);
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }
}
