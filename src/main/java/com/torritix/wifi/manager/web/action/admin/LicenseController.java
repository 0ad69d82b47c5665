/*
 * Handles the license administration tab. initPage sends table, section, form and status metadata;
 * getList and getPageList report licenses alongside device counts; add registers license keys;
 * clear removes licenses; clearAll deletes the devices matching the request filter. A license
 * counts toward totals only when an AES string, recomputed from its fields with the server key,
 * matches its stored secret case-insensitively. State is shared through ContextContainer:
 * PageUtil.setLimit and the filter edits must come before the service query that uses the current
 * limit, and audit entries are registered before the work they describe.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.admin.CompanyInfoService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemLicense;
import com.torritix.wifi.manager.utils.AESEncryptUtil;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * admin/license.do
 * </pre>
 */
@Controller
@RequestMapping("data/admin/license.do")
public class LicenseController {

    /** service */
    @Autowired
    private AdminConfigService adminService;

    /** service */
    @Autowired
    private CompanyInfoService companyInfoService;

    /** service */
    @Autowired
    private NodeService nodeService;

    /** service */
    @Autowired
    private ExcelFileDownService fieldsService;

    /** log */
    private Logger log = Logger.getLogger(LicenseController.class);

    /**
     * <pre>
     *  init license tab
     * </pre>
     * 
     * @return
     */
    @RequestMapping(params = "method=initPage")
    @ResponseBody
    public Map<String, Object> initPage() {
        Map<String, Object> map = new HashMap<String, Object>();
        // success is set first and the metadata keys are added after it; on failure ExceptionUtils
        // writes the error into the same map.
        map.put("success", true);
        try {
            // fields
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("adminLicense");
            map.put("table", tableMo);
            // section
            map.put("section", ParseSectionConfig.getSectionByConfig("adminLicense"));
            // form fields
            map.put("addForm", ParseFormConfigXml.getFiedlConfigByType("license"));
            // limit device info
            map.put("deiviceSimple", ParseFieldConfigXml.getDefaultTableByType("deiviceSimpleIn"));
            // license status
            List<PropertyMo> licenseStatus = PropertyCache.getPropertyCache().getProperty("admin.license");
            map.put("licenseStatus", licenseStatus);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    /**
     * <pre>
     * get license page
     * </pre>
     * 
     * @param type
     * @param fileIds
     * @param page
     * @param request
     * @return
     */
    @RequestMapping(params = "method=getPageList")
    @ResponseBody
    public Map<String, Object> getPageList(@RequestParam("type") String type, @RequestParam("ids") String fileIds,
            Page page, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            String deviceType = request.getParameter("f_eq_deviceType");
            // setLimit must run first, because the filter read on the next line is the filter of
            // the limit it just built from the request.
            PageUtil.setLimit(request);
            // without fit ap
            Map<String, Object> filter = ContextContainer.getCurrentLimit().getFilter();
            // When the client sent no eq_deviceType filter, a neq_deviceType entry of "2" is
            // added, which leaves out the fit APs named in the comment. An explicit eq filter is
            // left untouched, so asking for type "2" still lists those devices.
            if (!filter.containsKey("eq_" + "deviceType")) {
                ContextContainer.getCurrentLimit().getFilter().put("neq_" + "deviceType", "2");
            }
            // set page
            ContextContainer.setPage(page);
            // Only the text before the first comma is used as the export type, so "a,b" becomes
            // "a". A comma at position 0 is not cut, because indexOf must be greater than 0.
            if (type.indexOf(",") > 0) {
                type = type.substring(0, type.indexOf(","));
            }
            Result result = fieldsService.getPageExportFields(type);
            map.put("success", true);
            // The page rows are turned into maps for the same type string that chose the export
            // fields.
            map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), type));
            map.put("page", result.getPage());

            // check delete licenses no and current no
            SystemLicense license = adminService.refreshEffectiveLicense();

            // deleteCount sums maxCount over the licenses named in ids that would really be
            // removed. Each one must be non-default, registered, and carry a stored secret equal
            // to the recomputed one; every other id adds 0.
            int deleteCount = 0;
            // fileIds
            String[] deviceIds = fileIds.split(",");
            for (String id : deviceIds) {
                SystemLicense deleteLicense = adminService.getLicenseById(id);
                // secret
                String secret = AESEncryptUtil.getEncryptString(SecretConstant.getAESTargetString(deleteLicense),
                        SecretConstant.AESServerKey);

                // The same three-part test is used in clearLicense, so the preview here and the
                // actual clear count the same licenses.
                if (deleteLicense.getIsDefault() == 0 && deleteLicense.getRegister() == 1
                        && deleteLicense.getSecret().equalsIgnoreCase(secret)) {
                    deleteCount += deleteLicense.getMaxCount();
                }
            }

            long currentCount = nodeService.getWithoutAPCount();

            // Worked example: maxCount 100, deleteCount 30 and 80 current devices give Limit 70,
            // Current 80 and dif 10. With 60 current devices, dif is clamped to 0 by the
            // conditional.
            map.put("Limit", license.getMaxCount() - deleteCount);
            map.put("Current", currentCount);
            map.put("dif", (currentCount - license.getMaxCount() + deleteCount) > 0 ? (currentCount
                    - license.getMaxCount() + deleteCount) : 0);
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
     * get license list
     * </pre>
     * 
     * @return
     */
    @RequestMapping(params = "method=getList")
    @ResponseBody
    public Map<String, Object> getList() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // current login user
            UserInfo userInfo = ContextContainer.getSessionUserInfo();
            // get all licenses
            List<SystemLicense> licenses = adminService.findAllLicenses();
            // These maps are both the rows sent to the page and the source used below to rebuild
            // each license for the secret check.
            List<Map<String, Object>> list = GenerateMapObj.getTransferObjectByType(licenses, "adminLicense");

            List<Map<String, Object>> tableList = new ArrayList<Map<String, Object>>();

            // Each row is rebuilt into a SystemLicense from id, maxCount, key, register and
            // endTime, and the AES string is recomputed from it. Rows whose "secret" differs are
            // left out of tableList. A null id, maxCount, key, register or secret value throws on
            // toString and fails the whole request through the catch.
            for (Map<String, Object> mapTarget : list) {
                SystemLicense temp = new SystemLicense();
                temp.setId(Long.parseLong(mapTarget.get("id").toString()));
                temp.setMaxCount(Integer.parseInt(mapTarget.get("maxCount").toString()));
                temp.setKey(mapTarget.get("key").toString());
                temp.setRegister(Integer.parseInt(mapTarget.get("register").toString()));
                // endTime is set only when it is present and non-empty; the displayed string is
                // parsed with the user's date-time pattern. Rows without an end time are checked
                // with endTime unset.
                if (mapTarget.containsKey("endTime") && mapTarget.get("endTime") != null
                        && StringUtils.isNotEmpty(mapTarget.get("endTime").toString())) {
                    temp.setEndTime(DateUtils.getTimeByPattern(mapTarget.get("endTime").toString(),
                            userInfo.getDateTimeStyle()));
                }
                String secret = AESEncryptUtil.getEncryptString(SecretConstant.getAESTargetString(temp),
                        SecretConstant.AESServerKey);

                if (secret.equalsIgnoreCase(mapTarget.get("secret").toString())) {

                    tableList.add(mapTarget);

                }

            }

            // Update the current effective license
            SystemLicense activelicense = adminService.refreshEffectiveLicense();
            // With no effective license the page gets maxCount 0 rather than an error.
            if (activelicense != null) {
                map.put("maxCount", activelicense.getMaxCount());
            } else {
                map.put("maxCount", 0);
            }

            // The current device count is sent next to maxCount so the page can compare usage with
            // the limit.
            long count = nodeService.getWithoutAPCount();
            map.put("currentCount", count);

            map.put("list", tableList);

        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }

        return map;
    }

    /**
     * <pre>
     * get company info
     * </pre>
     * 
     * @param request
     * @return
     */
    @RequestMapping(params = "method=getCompanyInfo")
    @ResponseBody
    public Map<String, Object> getCompanyInfo(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // success is put only after the company info loads, so a failure never leaves success
            // true.
            map.put("data", companyInfoService.getCompanyInfo());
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
     * add license
     * </pre>
     * 
     * @param info
     * @param keyCode
     * @return
     */
    @RequestMapping(params = "method=add")
    @ResponseBody
    public Map<String, Object> addLicense(CompanyInfo info, @RequestParam("key") String keyCode) {
        Map<String, Object> map = new HashMap<String, Object>();

        // The audit entry, category "9", is created before the try. The catch marks that same
        // object as failed and stores the exception message in it.
        AuditLogMo auditLog = new AuditLogMo("9", "{license.addLicense}", "");
        ContextContainer.addAuditLog(auditLog);

        try {
            map.put("success", true);
            // saveLicense returns how many of the comma-separated keys were saved. Zero throws
            // LICENSE_NOT_EXISTED, which the catch turns into an error response.
            int count = adminService.saveLicense(keyCode, info);
            if (count == 0) {
                throw new WiFiRuntimeException(ErrorCode.LICENSE_NOT_EXISTED);
            }
            // Partial success: for keyCode "K1,K2,K3" with count 2, success stays true and a
            // "partly success" message is added.
            if (count != keyCode.split(",").length) {
                map.put("message", SpringUtils.getMessage("license.operation.partly.success", null));
            }
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
        }

        return map;
    }

    /**
     * <pre>
     * clear license by ids
     * </pre>
     * 
     * @param fileIds
     * @return
     */

    @RequestMapping(params = "method=clear")
    @ResponseBody
    public Map<String, Object> clearLicense(@RequestParam("ids") String fileIds) {
        Map<String, Object> map = new HashMap<String, Object>();

        AuditLogMo auditLog = new AuditLogMo("9", "{license.delLicense}", "");
        ContextContainer.addAuditLog(auditLog);

        try {
            map.put("success", true);

            // deleteIds collects the keys of the countable licenses, each preceded by a comma,
            // such as ",K1,K2". It is passed to deleteLicenseByIds together with the raw ids
            // string.
            StringBuilder deleteIds = new StringBuilder();

            // check delete licenses no and current no
            SystemLicense license = adminService.refreshEffectiveLicense();

            int deleteCount = 0;
            // fileIds
            String[] deviceIds = fileIds.split(",");
            for (String id : deviceIds) {
                SystemLicense deleteLicense = adminService.getLicenseById(id);
                // secret
                String secret = AESEncryptUtil.getEncryptString(SecretConstant.getAESTargetString(deleteLicense),
                        SecretConstant.AESServerKey);

                if (deleteLicense.getIsDefault() == 0 && deleteLicense.getRegister() == 1
                        && deleteLicense.getSecret().equalsIgnoreCase(secret)) {
                    deleteIds.append(",").append(deleteLicense.getKey());
                    deleteCount += deleteLicense.getMaxCount();
                }
            }

            long currentCount = nodeService.getWithoutAPCount();

            // Deletion runs only if the remaining limit still covers the current devices. With
            // maxCount 100, deleteCount 30 and 60 devices, 70 >= 60, so the licenses are deleted.
            // With 80 devices nothing is deleted, success stays true, and "data" carries a message
            // built from 70, 80 and 10.
            if (license.getMaxCount() - deleteCount >= currentCount) {
                adminService.deleteLicenseByIds(fileIds, deleteIds.toString());
            } else {
                map.put("data",
                        SpringUtils.getMessage("license.operation.delete.msg", new Object[] {
                                license.getMaxCount() - deleteCount, currentCount,
                                currentCount - license.getMaxCount() + deleteCount }));

            }

        } catch (Throwable e) {
            log.error(e);

            ExceptionUtils.setExceptionMessage(e, map);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
        }
        return map;
    }

    /**
     * <pre>
     * clear all devices matching the current filter, fit ap excluded
     * </pre>
     * 
     * @param request
     * @return
     */
    @RequestMapping(params = "method=clearAll")
    @ResponseBody
    public Map<String, Object> clearAll(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        // This is the same limit setup and fit-AP exclusion as getPageList. findAllWithLimit uses
        // it, and the limit is cleared right after that query, before any device is deleted.
        PageUtil.setLimit(request);
        // without fit ap
        Map<String, Object> filter = ContextContainer.getCurrentLimit().getFilter();
        if (!filter.containsKey("eq_" + "deviceType")) {
            ContextContainer.getCurrentLimit().getFilter().put("neq_" + "deviceType", "2");
        }
        List<NodeInfo> nodeinfos = nodeService.findAllWithLimit();
        ContextContainer.clearLimit();

        // Each node gets its own audit entry in category "5", named after the device once its
        // checks pass.
        for (NodeInfo node : nodeinfos) {
            AuditLogMo auditLog = new AuditLogMo("5", "{device.removeDevice}", null);
            ContextContainer.addAuditLog(auditLog);
            try {
                // Simulators and devices of type "2" are refused by throwing. The first failing
                // node ends the method through the return in the catch, so nodes after it are not
                // tried, while deletions already done stay done.
                if (node.isSimulator()) {
                    throw new WiFiRuntimeException(ErrorCode.ERROR_Device_Is_Simulate_401);
                }
                String deiviceType = node.getDeviceType();
                if ("2".equals(deiviceType)) {
                    throw new WiFiException(ErrorCode.Device_FitDevice_No_Delete);
                }

                auditLog.setTarget(node.getName());
                // delete device
                HHNEConnection.getInstance().deleteDevices(node, ContextContainer.getSessionUserInfo());
                // message is overwritten on each deletion, and success is put after each node that
                // succeeds. With no matching nodes the map is returned with no keys at all.
                map.put("message", SpringUtils.getMessage("operation.success", null));

            } catch (Throwable e) {
                log.error(e);
                if (PropertiesUtils.getSystemDebug()) {
                    e.printStackTrace();
                }
                auditLog.setStatus(AuditLogConstant.StatusFailure);
                // The audit description records the node id with the exception message, so a
                // failed clear can be traced to one device.
                auditLog.setDescription("Clear id=" + node.getNodeId() + "ERROR:" + " " + e.getMessage());

                ExceptionUtils.setExceptionMessage(e, map);
                return map;

            }
            map.put("success", true);

        }

        return map;
    }

}
