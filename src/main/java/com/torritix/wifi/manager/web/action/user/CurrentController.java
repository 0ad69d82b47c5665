/*
 * Serves the currently-online-users screen. initPage returns the table layout, profile and
 * online-status options, and section config. getList takes the users held in the session cache,
 * sorts them by the request's sort keys, cuts out one page and converts the rows for the
 * "currentUser" type. fireUser passes the chosen user ids to the user service and records an audit
 * entry. Every handler catches any Throwable and reports it inside the returned map, so the client
 * always gets a map rather than an error response.
 */
package com.torritix.wifi.manager.web.action.user;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.user.UserService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.ListPageUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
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
@RequestMapping(value="/data/user/current.do")
public class CurrentController {
    
    @Autowired
    private UserSessionCache userSessionCache;
    
    @Autowired
    private UserService userService;
    
    private Logger log = Logger.getLogger(CurrentController.class);

    @RequestMapping(params = "method=initPage")
    @ResponseBody
    public Map<String, Object> getUserCurrentPage() {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("success", true);
            // Every value for the init page comes from the XML configs and the property cache, not
            // from the request.
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("currentUser");
            map.put("table", tableMo);
            List<PropertyMo> mos = PropertyCache.getPropertyCache().getProperty("profile.default");
            map.put("profile", mos);
            map.put("onlineStatus", PropertyCache.getPropertyCache().getProperty("online.status"));
            map.put("section", ParseSectionConfig.getSectionByConfig("userCurrent"));
        } catch (Throwable ex) {
            log.error(ex);
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=getList")
    @ResponseBody
    public Map<String, Object> getList(Page page, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // Runs before ContextContainer.getCurrentLimit() is read below, so the sort lookup
            // sees this request's limit.
            PageUtil.setLimit(request);
            Collection<UserInfo> users  = userSessionCache.getCurrentUsers();
            // Sorting and paging work on this new list, not on the collection returned by the
            // cache.
            List<UserInfo> listUser = new ArrayList<UserInfo>(users);
            
            Map<String, String> mapSort = ContextContainer.getCurrentLimit().getSort();
            if (mapSort != null) {
                // Each sort key triggers a full re-sort of the list in the map's iteration order.
                // With several keys, the final order depends on that order.
                for (String key : mapSort.keySet()) {
                    // Sort keys carry an "s_" prefix, which is removed to get the field name. For
                    // example, "s_userName" becomes "userName". A key shorter than two characters
                    // makes substring throw, which the catch below turns into an error map.
                    String sortKey = key.substring("s_".length());
                    String sortValue = mapSort.get(key);
                    // Only the exact value "asc" sorts ascending. "desc", any other value or null
                    // all take the reversed sort.
                    if ("asc".equals(sortValue)) {
                        ListPageUtils.sortList(sortKey, listUser);
                    } else {
                        ListPageUtils.sortReversedList(sortKey, listUser);
                    }
                }
            }
            // Paging runs after sorting, so the page holds the sorted slice that Page selects.
            Result result = ListPageUtils.getPageResultByList(page, listUser);
            map.put("success", true);
            map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "currentUser"));
            map.put("page", result.getPage());
        } catch (Throwable ex) {
            log.error(ex);
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=fireUser")
    @ResponseBody
    public Map<String, Object> fireUser(@RequestParam("userIds") String userIds, @RequestParam("userNames") String userNames, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Set before the call so that a successful run needs no further change; the catch block
        // reports errors through ExceptionUtils.
        map.put("success", true);
        // The audit entry is registered before the service call, so it exists even when the call
        // throws. On failure the catch below updates the same object's status and description.
        // userNames is used only for this text and the debug log.
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.abortUser}:" + userNames, "");
        ContextContainer.addAuditLog(auditLog);
        try {
            log.debug("fireUser:" + userNames);
            // userIds is passed through as the raw request string.
            userService.fireUserById(userIds);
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
}
