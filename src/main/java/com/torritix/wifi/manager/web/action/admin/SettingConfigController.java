/*
 * Serves the administrator settings screens from one URL, where the `method` request parameter
 * picks a handler and each handler returns a map that Spring writes as the response body. Read
 * handlers build form layouts from XML configuration, cached properties and stored agent settings,
 * and blank out stored passwords before returning them. Save handlers get passwords encrypted by
 * the UI, decrypt them, and, where they re-encrypt, use the server key and the system salt before
 * the service persists them. Backup, restore and file-transfer handlers start background work and
 * return a work id, which the result and history handlers later read back. Every handler catches
 * Throwable, logs it and lets ExceptionUtils write the error into the same map; each
 * state-changing handler except rebootSystem first registers an audit entry and marks it failed in
 * its catch.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.business.shedule.bkrs.restore.BkrsProcessingHandler;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParsePortalConfigXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.dbservice.user.UserService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentBrconfig;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentFile;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSMS;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentTraffic;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigDataRetention;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.soap.business.CustomerSearchCommand;
import com.torritix.wifi.manager.soap.mo.CommonSoapBean;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.AESUIUtil;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSBrUtils;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;
import com.torritix.wifi.manager.utils.ProtectionUtil;
import com.torritix.wifi.manager.utils.ScanUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.utils.email.SimpleMailSender;
import com.torritix.wifi.manager.utils.sms.PT.SimpleSmsSender;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.admin.ProtalSettingMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jcifs.smb.SmbFile;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * All endpoints share this path and differ only by the method parameter; for example, a request
 * with method=getForm&form=adminSetEmail reaches getEmailSetting with formName "adminSetEmail".
 */
@Controller
@RequestMapping(value = "data/admin/setting.do")
public class SettingConfigController {

    /**
     * Shared logger; the handlers pass only the caught throwable to log.error, with no extra
     * message.
     */
    private Logger log = Logger.getLogger(SettingConfigController.class);

    /**
     * Source of the stored agent settings (email, SMS, file share, backup share, traffic, data
     * retention, account) that this controller reads and updates.
     */
    @Autowired
    private AdminConfigService adminConfigService;

    /**
     * Provides the system config, whose salt the save handlers use when encrypting passwords,
     * along with chart, refresh-time, login-expiry and alert-colour settings.
     */
    @Autowired
    private UserCustomeService userCustomeService;
    /**
     * Used only to load the session user's own record for the userBasicInfo form.
     */
    @Autowired
    private UserService userService;
    /**
     * Holds the inventory polling job and the scheduled backup job, each read and written through
     * its own lookup.
     */
    @Autowired
    private JobService jobService;
    /**
     * Reads the work-process records produced by backups and file transfers, for last-status,
     * history and result views.
     */
    @Autowired
    private WorkProcessService workProcessService;
    
    /**
     * Role name given to ProtectionUtil.deniedAccess by the five handlers that check access:
     * saveSetBrconfig, executeMNS300Backup, scheduleNMS300Backup, executeMNS300Restore and
     * rebootSystem.
     */
    private static String POWER = "admin";

    /**
     * Returns the page's static layout: the grid definitions, the two test forms, the result-table
     * columns and the job-status labels. It stores no state, so the client may call it again at
     * any time.
     */
    @RequestMapping(params = "method=initPage")
    @ResponseBody
    public Map<String, Object> initPage(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            map.put("success", true);
            // Loads the default portal configuration stored under key "26"; only its body is sent,
            // as the grids.
            ProtalSettingMo sub = (ProtalSettingMo) ParsePortalConfigXml.getDefaultConfigs("26");
            map.put("grids", sub.getBody());
            map.put("adminTestEmail", ParseFormConfigXml.getFiedlConfigByType("adminTestEmail"));
            map.put("adminTestSMS", ParseFormConfigXml.getFiedlConfigByType("adminTestSMS"));
            TableMo result = ParseFieldConfigXml.getDefaultTableByType("resultListFileProcessing");
            map.put("resultList", result);
            // Job execution status labels from the property cache, so the client can turn status
            // codes into text.
            List<PropertyMo> jobSchedule = PropertyCache.getPropertyCache().getProperty("job.execute.status");
            map.put("JobExecuteStatus", jobSchedule);
        } catch (Throwable e) {
            // Any failure while reading configuration, such as a missing XML type, ends here, and
            // the map then carries the error instead of a partial layout.
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    /**
     * Builds one settings form in two passes. The first if/else chooses the form layout, and the
     * second chain adds the saved data for the named form. A form name that matches neither chain
     * still gets a layout from XML and a caption, but no data. Two branches return early with
     * success false when the external server they depend on is not configured.
     */
    @RequestMapping(params = "method=getForm")
    @ResponseBody
    public Map<String, Object> getEmailSetting(@RequestParam("form") String formName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The session user's date-time style is read here because the backup and restore
            // branches format times in that style.
            UserInfo userSession = ContextContainer.getSessionUserInfo();
            // The file-processing form is a step layout, not an XML form, and it makes no sense
            // without a configured file server, so a missing agent stops the request with a
            // message.
            if ("fileProcessing".equals(formName)) {
                ConfigAgentFile configAgentFile = adminConfigService.getUserSystemAgentFile();
                if (configAgentFile == null) {
                    map.put("success", false);
                    map.put("message", SpringUtils.getMessage("external.server.msg", null));
                    return map;
                }
                map.put("form", StepUtils.getStepMap("step.file"));
                map.put("serverIp", configAgentFile.getServerIp());
                map.put("serverPath", configAgentFile.getDirectoryPath());
                // get the device type
                List<PropertyMo> mos = PropertyCache.getPropertyCache().getProperty("device.deviceType.file");
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (PropertyMo propertyMo : mos) {
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("directoryId", propertyMo.getValue());
                    m.put("directoryName", propertyMo.getLabel());
                    list.add(m);
                }
                map.put("list", list);
            } else {
                // Every other form name is looked up directly as an XML form type.
                map.put("form", ParseFormConfigXml.getFiedlConfigByType(formName));
            }
            // The caption key is built from the form name; for example, "brConfig" gives the
            // message key "heads.adminSet.caption.brConfig".
            map.put("caption", SpringUtils.getMessage(new StringBuilder("heads.adminSet.caption.").append(formName).toString(), null));

            // Second pass: attach stored data. Where a record has a password, it is cleared before
            // the record goes into the response.
            if ("adminSetEmail".equals(formName)) {
                ConfigAgentEmail configAgentEmail = adminConfigService.getUserSystemAgentEmail();
                if (configAgentEmail != null) {
                    // The email password is replaced with an empty string, so the stored secret is
                    // never sent to the browser.
                    configAgentEmail.setEmailPassword("");

                }
                map.put("data", configAgentEmail);
            } else if ("adminSetSMS".equals(formName)) {
                ConfigAgentSMS configAgentSMS = adminConfigService.getUserSystemAgentSMS();
                if (configAgentSMS != null) {
                    // Same treatment for the SMS password.
                    configAgentSMS.setPwd("");
                }
                map.put("data", configAgentSMS);
            } else if ("fileManage".equals(formName)) {
                ConfigAgentFile configAgentFile = adminConfigService.getUserSystemAgentFile();
                if (configAgentFile != null) {
                    // The file-share password is blanked in the same way as the others.
                    configAgentFile.setSpassword("");
                }
                map.put("data", configAgentFile);
            } else if ("brConfig".equals(formName)) {
                ConfigAgentBrconfig configAgentBrconfig = adminConfigService.getUserSystemAgentBrconfig();
                if (configAgentBrconfig != null) {
                    // The backup-share password is blanked before the record is sent.
                    configAgentBrconfig.setSpassword("");
                }
                map.put("data", configAgentBrconfig);
            } else if ("backuping".equals(formName)) {
                // The backup form needs the backup share configured; without it the request
                // returns early with success false and the system-server message.
                ConfigAgentBrconfig configAgentBrconfig = adminConfigService.getUserSystemAgentBrconfig();
                if (configAgentBrconfig == null) {
                    map.put("success", false);
                    map.put("message", SpringUtils.getMessage("external.system.server.msg", null));
                    return map;
                }
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("serverIp", configAgentBrconfig.getServerIp());
                data.put("directoryPath", configAgentBrconfig.getDirectoryPath());
                // The most recent backup work process supplies the last backup time and status;
                // the scheduled backup job is loaded separately for the schedule panel.
                WorkProcess process = workProcessService.getLastestWorkProcessByBusinessType(JobConstants.JOB_BUSINESS_NMS300_BACKUP);
                JobTable job = jobService.getJobTableForNMS300BKRS();
                // With no backup ever run, both fields show "-" instead of being left out, so the
                // client always receives the keys.
                if (process != null) {
                    data.put("lastBackupTime",
                            DateUtils.getStringTimeByPattern(process.getStartTime(), userSession.getDateTimeStyle()));
                    data.put("lastBackupStatus", process.getWorkStatus());
                } else {
                    data.put("lastBackupTime", "-");
                    data.put("lastBackupStatus", "-");
                }
                if (job != null) {
                    // The job is wrapped in a one-element list because the transfer helper takes
                    // lists, and only the first converted map is sent as "job".
                    List<JobTable> temp = new ArrayList<JobTable>();
                    temp.add(job);
                    List<Map<String, Object>> list = GenerateMapObj.getTransferObjectByType(temp, "jobList");
                    map.put("job", list.get(0));
                }
                map.put("table", ParseFieldConfigXml.getDefaultTableByType("backupHistory"));
                map.put("data", data);
                // The recurrence form is sent with the backup data so the schedule can be edited
                // on the same screen.
                map.put("scheduleForm", ParseFormConfigXml.getFiedlConfigByType("recurrenceForm"));
            } else if ("restoring".equals(formName)) {
                // The restore form lists the backup files on the backup share; a missing share
                // configuration gives the same early failure as the backup form.
                ConfigAgentBrconfig configAgentBrconfig = adminConfigService.getUserSystemAgentBrconfig();
                if (configAgentBrconfig != null) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("serverIp", configAgentBrconfig.getServerIp());
                    data.put("directoryPath", configAgentBrconfig.getDirectoryPath());
                    map.put("table", ParseFieldConfigXml.getDefaultTableByType("restoringHistory"));
                    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                    List<SmbFile> smbFiles = null;
                    // The share listing uses the JCIFSBrUtils singleton's own directory path, not
                    // the one in the loaded record. Any listing error becomes SYSTEM_BACKUP_LIST,
                    // so the client sees one backup-list error.
                    try {
                        smbFiles = JCIFSBrUtils.getInstance().getFileList(JCIFSBrUtils.getInstance().directoryPath, 2);
                    } catch (Exception e1) {
                        throw new WiFiRuntimeException(ErrorCode.SYSTEM_BACKUP_LIST, new Object[0]);
                    }
                    if (smbFiles != null && smbFiles.size() > 0) {
                        for (SmbFile smbFile : smbFiles) {
                            String fileName = smbFile.getName();
                            // Only zip files with the backup prefix are listed, and the rest of
                            // the share is ignored.
                            if (fileName.startsWith("NMS300_Backup_") && fileName.indexOf(".zip") >= 0) {
                                Map<String, Object> fileMap = new HashMap<String, Object>();
                                fileMap.put("fileName", fileName);
                                // For a name of the prefix plus "12_2.1.1700000000000.zip",
                                // dropping ".zip" and taking the text after the last dot gives
                                // time = "1700000000000", which is read as epoch milliseconds.
                                String temp = fileName.replaceAll(".zip", "");
                                String time = temp.substring(temp.lastIndexOf(".") + 1);
                                Calendar cal = Calendar.getInstance();
                                // A name whose last dotted part is not a number throws
                                // NumberFormatException here, and the outer catch turns it into an
                                // error for the whole request.
                                cal.setTimeInMillis(Long.parseLong(time));
                                fileMap.put("time",
                                        DateUtils.getStringTimeByPattern(cal.getTime(), userSession.getDateTimeStyle()));
                                // Removing ".1700000000000" leaves the prefix plus "12_2.1", and
                                // the text after the last underscore gives version "2.1".
                                temp = temp.replaceAll(new StringBuilder(".").append(time).toString(), "");
                                String verstion = temp.substring(temp.lastIndexOf("_") + 1);
                                fileMap.put("version", verstion);
                                listData.add(fileMap);
                            }
                        }
                        // Sorts the entries by their formatted time strings in descending string
                        // order, so with this ordering the first row is the greatest string.
                        Collections.sort(listData, new Comparator<Map<String, Object>>() {
                            public int compare(Map<String, Object> source, Map<String, Object> target) {
                                String sourceTime = (String) source.get("time");
                                String targetTime = (String) target.get("time");
                                return -1 * sourceTime.compareTo(targetTime);
                            }
                        });
                    }
                    map.put("list", listData);
                    map.put("data", data);
                } else {
                    map.put("success", false);
                    map.put("message", SpringUtils.getMessage("external.system.server.msg", null));
                    return map;
                }
            } else if ("trafficSetting".equals(formName)) {
                // The traffic form compares the saved traffic IP with the machine's current IP so
                // the client can warn when they differ.
                ConfigAgentTraffic configAgentTraffic = adminConfigService.getUserSystemAgentTraffic();
                map.put("data", configAgentTraffic);
                String ips = "";
                // If the IP lookup fails or returns no "ip" key, ips stays empty; an unreadable IP
                // then counts as a change against any saved IP that is not empty.
                try {
                    Map<String, String> temp = RealTimePMService.getSystemIPMAC();
                    if (temp != null) {
                        if (temp.containsKey("ip")) {
                            ips = temp.get("ip");
                        }
                    }
                } catch (Throwable e1) {
                    // keep the empty IP when it cannot be read
                }
                // The comparison ignores case; "changed" is set only when a saved record exists,
                // and when the addresses match the key is left out, not set to false.
                if (configAgentTraffic != null && !configAgentTraffic.getTrafficIp().equalsIgnoreCase(ips)) {
                    map.put("changed", true);
                }
                map.put("ips", ips);
            } else if ("adminSetDataRentention".equals(formName)) {
                map.put("data", adminConfigService.getUserSystemDataRetention());
            } else if ("adminSetChart".equals(formName)) {

                ConfigSystem confitSystem = userCustomeService.getUserConfigSystem();

                map.put("data", confitSystem);

            } else if ("adminSetIdeTime".equals(formName)) {
                // Idle timeout comes from the shared WiFiConstants value, not from the database,
                // so it shows what is currently in effect.
                Map<String, Long> ideTimeOut = new HashMap<String, Long>();
                ideTimeOut.put("ideTimeOut", WiFiConstants.loginExpireTime);
                map.put("data", ideTimeOut);
            } else if ("userCustomeRefresh".equals(formName)) {
                Map<String, Integer> ideTimeOut = new HashMap<String, Integer>();
                ideTimeOut.put("refreshTime", userCustomeService.getUseRefreshTime());
                map.put("data", ideTimeOut);
            }

            else if ("adminInventory".equals(formName)) {
                // Inventory polling data is sent only when the inventory job exists; otherwise the
                // form has no data.
                JobTable jobTable = jobService.getInventoryJob();
                if (jobTable != null) {
                    Map<String, Object> mapUser = new HashMap<String, Object>();

                    // A job without a start time shows "01:00"; otherwise the start time is
                    // formatted with the hour-minute-second pattern.
                    mapUser.put("pollingTime", jobTable.getStartDateTime() == null ? "01:00" : DateUtils.getStringTimeByPattern(
                            jobTable.getStartDateTime(), DateUtils.DATE_TYPE_HOURMMSS));
                    mapUser.put("scheduleDay", jobTable.getScheduleDay());
                    mapUser.put("recurrentType", jobTable.getRecurrentType());
                    mapUser.put("scheduleHour", jobTable.getScheduleHour());
                    map.put("data", mapUser);
                }
            } else if ("userBasicInfo".equals(formName)) {
                Map<String, Object> mapUser = new HashMap<String, Object>();
                // The user is loaded fresh by the session user id, so the form shows stored
                // values, not what is in the session.
                UserInfo user = userService.getByUserId(ContextContainer.getSessionUserInfo().getUserId());
                mapUser.put("userName", user.getUserName());
                mapUser.put("email", user.getEmail());
                mapUser.put("lastName", user.getLastName());
                mapUser.put("firstName", user.getFirstName());
                mapUser.put("telphone", user.getTelphone());
                map.put("data", mapUser);
            }
            else if("userPassword".equals(formName)){
               
                // The password form never shows existing data, so data is set to null on purpose.
                map.put("data", null);
            }
            else if ("adminSetRegistration".equals(formName)) {
                ConfigAgentAccount account = adminConfigService.getNetgearAcount();
                if (account != null) {
                    // The account password is cleared before the record is returned, like the
                    // agent passwords.
                    account.setPassword("");
                }
                map.put("data", account);
            }
            else if ("adminCustomizeAlert".equals(formName)) {
                Map<String, Object> mapColos = new HashMap<String, Object>();
                String colors = "";
                UserCustome userCustome = userCustomeService.getUserCustomerByLoginUser();
                // Per-user colours win when set and not empty; otherwise the system default colour
                // list from the properties file is used.
                if (userCustome != null && !StringUtils.isEmpty(userCustome.getAlertColor())) {
                    colors = userCustome.getAlertColor();
                } else {
                    colors = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, PropertiesUtils.KeyUserCustomeSeverityColor, false);
                }
                // Each comma-separated entry becomes colorN, numbered from 1, with the text after
                // its "#". For "#FF0000,#00FF00" this gives color1 = "FF0000" and color2 =
                // "00FF00"; an entry without "#" is kept whole because indexOf returns -1.
                String[] colorStr = colors.split(","); 
                for (int i = 0; i < colorStr.length; i++) {
                    mapColos.put(new StringBuilder("color").append(i+1).toString(), colorStr[i].substring(colorStr[i].indexOf("#")+1));
                }
                map.put("data",mapColos);
            }
        } catch (Throwable e1) {
            log.error(e1);
            ExceptionUtils.setExceptionMessage(e1, map);
        }
        return map;
    }

    @RequestMapping(params = "method=testEmail")
    @ResponseBody
    public Map<String, Object> testEmail(ConfigAgentEmail agentEmail) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The password arrives encrypted by the UI and has to be decrypted first, because the
            // mail check uses the plain password.
            agentEmail.setEmailPassword(AESUIUtil.getDecryptPassword(agentEmail.getEmailPassword()));
            SimpleMailSender.valideEmail(agentEmail);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=testSMS")
    @ResponseBody
    public Map<String, Object> testSMS(ConfigAgentSMS agentSMS, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The test destination is a separate request parameter, not part of the bound SMS
            // settings.
            String testSMSAddress = request.getParameter("testSMSAddress");
            agentSMS.setPwd(AESUIUtil.getDecryptPassword(agentSMS.getPwd()));
            if (SimpleSmsSender.valideSMS(agentSMS, testSMSAddress)) {
                map.put("message", SpringUtils.getMessage("operation.success", null));
            } else {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("operation.failure", null));
            }
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=testCifs")
    @ResponseBody
    public Map<String, Object> testCifs(ConfigAgentFile agentFile, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            map.put("success", true);
            agentFile.setSpassword(AESUIUtil.getDecryptPassword(agentFile.getSpassword()));
            JCIFSFileUtils.getInstance().testCifs(agentFile.getSuserName(), agentFile.getSpassword(), agentFile.getServerIp(),
                    agentFile.getDirectoryPath());
            map.put("message", SpringUtils.getMessage("fileServer.connect.success", null));
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=testCifsForBR")
    @ResponseBody
    public Map<String, Object> testCifsForBR(ConfigAgentBrconfig agentBrconfig, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            map.put("success", true);
            agentBrconfig.setSpassword(AESUIUtil.getDecryptPassword(agentBrconfig.getSpassword()));
            JCIFSBrUtils.getInstance().testCifs(agentBrconfig.getSuserName(), agentBrconfig.getSpassword(), agentBrconfig.getServerIp(),
                    agentBrconfig.getDirectoryPath());
            map.put("message", SpringUtils.getMessage("fileServer.connect.success", null));
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveSetEmail")
    @ResponseBody
    public Map<String, Object> saveSetEmail(ConfigAgentEmail agentEmail, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        // The audit entry is registered before the try, so the catch can mark the same object as
        // failed and record the exception message.
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editEmailSet}", "");
        ContextContainer.addAuditLog(auditLog);
        try {
            // The system config is read first because its salt is needed to encrypt the password
            // for storage.
            ConfigSystem config = userCustomeService.getUserConfigSystem();
            // The password is decrypted from the UI form and re-encrypted with the server key and
            // system salt, which replaces the bound value.
            agentEmail.setEmailPassword(AESUIUtil.getDecryptPassword(agentEmail.getEmailPassword()));
            //加密password数据表字段
            String password = AESSaltEncryptUtil.encrypt(agentEmail.getEmailPassword(), SecretConstant.AESServerKey,config.getSalt());
            agentEmail.setEmailPassword(password);
            
            adminConfigService.updateConfigAgentEmail(agentEmail);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable e) {
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveSetSMS")
    @ResponseBody
    public Map<String, Object> saveSetSMS(ConfigAgentSMS agentSMS, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editSMSSet}", "");
        ContextContainer.addAuditLog(auditLog);
        try {
            ConfigSystem config = userCustomeService.getUserConfigSystem();
            agentSMS.setPwd(AESUIUtil.getDecryptPassword(agentSMS.getPwd()));
            //加密SMS表字段
            String password = AESSaltEncryptUtil.encrypt(agentSMS.getPwd(), SecretConstant.AESServerKey,config.getSalt());
            agentSMS.setPwd(password);
           
            adminConfigService.updateConfigAgentSMS(agentSMS);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable e) {
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveSetTraffic")
    @ResponseBody
    public Map<String, Object> saveSetTraffic(ConfigAgentTraffic agentTraffic, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editTrafficSet}", "");
        ContextContainer.addAuditLog(auditLog);
        try {
            adminConfigService.updateConfigAgentTraffic(agentTraffic);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable e) {
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveSetAccount")
    @ResponseBody
    public Map<String, Object> saveSetAccount(@RequestParam(value = "email") String account, @RequestParam(value = "password") String pwd,
            HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editAccountSet}", "");
        ContextContainer.addAuditLog(auditLog);
        try {
            pwd = AESUIUtil.getDecryptPassword(pwd);
            adminConfigService.updateConfigAgentAccount(account, pwd);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable e) {
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;

    }

    @RequestMapping(params = "method=validateAccount")
    @ResponseBody
    public Map<String, Object> validateAccount(@RequestParam(value = "email") String account, @RequestParam(value = "password") String pwd,
            HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("subForm", ParseFormConfigXml.getFiedlConfigByType("accountGeneral"));
            pwd = AESUIUtil.getDecryptPassword(pwd);
           
            // Here the password is encrypted with the fixed server salt, not the per-system salt
            // the save handlers use.
            CommonSoapBean soapbean = CustomerSearchCommand.getInstance().execute(account,AESSaltEncryptUtil.encrypt(pwd, SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
            map.put("data", soapbean.getBean());
            map.put("success", true);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveDataRetention")
    @ResponseBody
    public Map<String, Object> saveDataRetention(ConfigDataRetention dataRetention) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editDataRetention}", "");
        ContextContainer.addAuditLog(auditLog);
        try {

            adminConfigService.updateConfigDataRetention(dataRetention);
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

    @RequestMapping(params = "method=saveChartSet")
    @ResponseBody
    public Map<String, Object> saveChartSet(@RequestParam(value = "chartInterval") Long chartInterval,
            @RequestParam(value = "chartNumber") Integer chartNumber) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editCurrentMonitor}", null);
        ContextContainer.addAuditLog(auditLog);
        try {

            userCustomeService.saveRealtimeChart(chartInterval, chartNumber);
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveIdeTime")
    @ResponseBody
    public Map<String, Object> saveIdeTime(@RequestParam(value = "ideTimeOut") Long ideTimeOut) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editIdeTime}", null);
        ContextContainer.addAuditLog(auditLog);
        try {

            userCustomeService.setLoginExpireTime(ideTimeOut);
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }

    
    @RequestMapping(params = "method=saveInventoryPolling")
    @ResponseBody
    public Map<String, Object> saveInventoryPolling(@RequestParam(value = "recurrentType") int recurrentType,
            @RequestParam(value = "pollingTime") String pollingTime, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editInventoryPolling}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            Integer scheduleDay = null;
            Integer scheduleHour = null;
            // For a daily recurrence the day is read; for any other type the hour is read. If the
            // expected parameter is missing, Integer.valueOf throws and the catch reports it.
            if (JobConstants.recurrentType_Daily == recurrentType) {
                scheduleDay = Integer.valueOf(request.getParameter("scheduleDay"));
            } else {
                scheduleHour = Integer.valueOf(request.getParameter("scheduleHour"));
            }
            // Times given as HH:mm get seconds added; for example, "01:30" (length 5) becomes
            // "01:30:00", while "01:30:00" is left as it is.
            if (pollingTime.length() < 6)
                pollingTime = new StringBuilder(pollingTime).append(":00").toString();
            jobService.updateInventoryJob(recurrentType, scheduleDay, scheduleHour, pollingTime);
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveRefreshTime")
    @ResponseBody
    public Map<String, Object> saveRefreshTime(@RequestParam(value = "refreshTime") Integer refreshTime) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.saveRefreshTime}", null);
        ContextContainer.addAuditLog(auditLog);
        try {

            userCustomeService.setRefreshTime(refreshTime);
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveSetBrconfig")
    @ResponseBody
    public Map<String, Object> saveSetBrconfig(ConfigAgentBrconfig configAgentBrconfig) {
        // A denied user gets the shared DeniedMap at once, with no audit entry and no change.
        if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)) {
            return ProtectionUtil.DeniedMap;
        }
        Map<String, Object> map = new HashMap<String, Object>();

        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editBrconfigSet}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            ConfigSystem config = userCustomeService.getUserConfigSystem();
            configAgentBrconfig.setSpassword(AESUIUtil.getDecryptPassword(configAgentBrconfig.getSpassword()));
            //加密password存入数据库
            String password = AESSaltEncryptUtil.encrypt(configAgentBrconfig.getSpassword(), SecretConstant.AESServerKey,config.getSalt());
            configAgentBrconfig.setSpassword(password);
            adminConfigService.updateConfigBrconfig(configAgentBrconfig);
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveSetFile")
    @ResponseBody
    public Map<String, Object> saveSetFile(ConfigAgentFile configAgentFile) {
        Map<String, Object> map = new HashMap<String, Object>();

        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editFileSet}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            ConfigAgentFile oldFile = adminConfigService.getUserSystemAgentFile();
            // With no earlier record the old flag counts as 0, meaning disabled.
            int oldFlag = 0;
            if (oldFile != null)
                oldFlag = oldFile.getEnable();
            ConfigSystem config = userCustomeService.getUserConfigSystem();
            configAgentFile.setSpassword(AESUIUtil.getDecryptPassword(configAgentFile.getSpassword()));
            //加密password存入数据库
            String password = AESSaltEncryptUtil.encrypt(configAgentFile.getSpassword(), SecretConstant.AESServerKey,config.getSalt());
            configAgentFile.setSpassword(password);
            adminConfigService.updateConfigAgentFile(configAgentFile);
            // The record is read again after the update, so the new flag is the one actually
            // stored, not the submitted value.
            ConfigAgentFile newFile = adminConfigService.getUserSystemAgentFile();
            map.put("success", true);
            if (newFile != null) {
                int newFlag = newFile.getEnable();
                // Equal flags give the plain success message. For example, old 0 and new 1 appends
                // the config.file.export message after a "<br>", and old 1 and new 0 appends
                // config.file.import.
                if (oldFlag == newFlag) {
                    map.put("message", SpringUtils.getMessage("operation.success", null));
                } else {
                    if (oldFlag == 0)
                        map.put("message", new StringBuilder(String.valueOf(SpringUtils.getMessage("operation.success", null))).append("<br>")
                                .append(SpringUtils.getMessage("config.file.export", null)).toString());
                    else
                        map.put("message", new StringBuilder(String.valueOf(SpringUtils.getMessage("operation.success", null))).append("<br>")
                                .append(SpringUtils.getMessage("config.file.import", null)).toString());
                }
            } else {
                map.put("message", SpringUtils.getMessage("operation.success", null));
            }

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;

    }

    @RequestMapping(params = "method=transferFile")
    @ResponseBody
    public Map<String, Object> transferFile(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editFileProcessingForExport}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            String operationType = request.getParameter("operationType");
            // Only operationType "0" (case-insensitive) relabels the audit entry as import; any
            // other value, or none, keeps the export label.
            if (operationType != null && operationType.equalsIgnoreCase("0")) {
                auditLog.setOperation("{admin.editFileProcessingForImport}");
            }
            String ids = request.getParameter("ids");
            // The handler starts the work and returns its id.
            Long workId = FileProcessingHandler.runProcess(operationType, ids);

            map.put("success", true);
            map.put("workId", workId);
        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;

    }

    @RequestMapping(params = "method=result")
    @ResponseBody
    public Map<String, Object> result(Page page, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The page limits from the request and the bound page are placed in the request
            // context before the paged query runs.
            PageUtil.setLimit(request);
            ContextContainer.setPage(page);
            String workIdStr = request.getParameter("workId");
            Long workId = null;
            WorkProcess workProcess = null;
            // A missing or empty workId leaves workProcess null. Together with an unknown id, it
            // ends in JOB_WorkProcess_isNull, so the paged query never runs without a valid work
            // item.
            if (!StringUtils.isEmpty(workIdStr)) {
                workId = Long.valueOf(workIdStr);
                workProcess = workProcessService.getWorkProcessById(workId);
            }
            if (workProcess == null) {
                throw new WiFiRuntimeException(ErrorCode.JOB_WorkProcess_isNull, new Object[0]);
            }
            Result result = workProcessService.getPageWorkDetail(workId);

            map.put("workProcess", workProcess);
            // Rows are converted with the same "resultListFileProcessing" mapping whose column
            // layout initPage sends.
            map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "resultListFileProcessing"));
            map.put("page", result.getPage());
        } catch (Throwable ex) {
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            log.error(ex);
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;

    }

    @RequestMapping(params = "method=executeMNS300Backup")
    @ResponseBody
    public Map<String, Object> executeMNS300Backup() {

        if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)) {
            return ProtectionUtil.DeniedMap;
        }
        
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.executeNMS300Backup}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            // Any failure to start the backup, including a null id when toString is called, is
            // caught below and reported.
            Long workId = ConfigManagement.backupNMS300();
            map.put("success", true);
            map.put("data", workId.toString());

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    @RequestMapping(params = "method=scheduleNMS300Backup")
    @ResponseBody
    public Map<String, Object> scheduleNMS300Backup(HttpServletRequest request) {

        if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)) {
            return ProtectionUtil.DeniedMap;
        }
        
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.executeNMS300Backup}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            // The existing job is loaded only for its id, so the update replaces the existing job
            // instead of adding a second one.
            JobTable job = jobService.getJobTableForNMS300BKRS();
            String executionType = request.getParameter("executionType");
            // A missing or non-numeric executionType makes parseInt throw, and the catch reports
            // it.
            JobTable jobTable = JobConstants.getJobTable(true, JobConstants.JOB_BUSINESS_NMS300_BACKUP, Integer.parseInt(executionType),
                    request);
            // Boolean.parseBoolean gives false for a missing or unrecognised enable value, so the
            // job is saved disabled in that case.
            jobTable.setEnable(Boolean.parseBoolean(request.getParameter("enable")));
            jobTable.setJobName("Scheduled System Backup");
            if (job != null) {
                jobTable.setJobId(job.getJobId());
            }
            jobService.updateJob(jobTable);
            List<JobTable> temp = new ArrayList<JobTable>();
            temp.add(jobTable);
            // Converted with the "jobList" mapping, as in getForm's backup branch, so the client
            // can reuse the same rendering.
            List<Map<String, Object>> list = GenerateMapObj.getTransferObjectByType(temp, "jobList");
            map.put("job", list.get(0));
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    @RequestMapping(params = "method=latest10CifsBackup")
    @ResponseBody
    public Map<String, Object> latest10CifsBackup(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            List<WorkProcess> workProcesses = workProcessService.getLastest10WorkProcessByBusinessType(JobConstants.JOB_BUSINESS_NMS300_BACKUP);
            TableMo table = ParseFieldConfigXml.getDefaultTableByType("latest10SystemBackup");
            // Rows are placed into the table object itself, so the client gets header and body in
            // one structure.
            table.setTbody(GenerateMapObj.getTransferObjectByType(workProcesses, "latest10SystemBackup"));
            map.put("table", table);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }

        return map;
    }

    @RequestMapping(params = "method=executeMNS300Restore")
    @ResponseBody
    public Map<String, Object> executeMNS300Restore(HttpServletRequest request) {

        if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)) {
            return ProtectionUtil.DeniedMap;
        }
        
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.executeNMS300Restore}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            String fileName = request.getParameter("fileName");
            // The file name comes straight from the request, so it must pass ScanUtils validation
            // before it is parsed or used.
            if(!ScanUtils.validationScan(fileName)){
                throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);
            }
            // For the prefix plus "12_2.1.1700000000000.zip": the text after "Backup_" up to the
            // last underscore is "12", which is compared as the database version.
            String restoreFileVersion = fileName.substring(fileName.indexOf("Backup_") + 7, fileName.lastIndexOf("_"));
            String tempStr = fileName.substring(fileName.lastIndexOf("_") + 1);
            // Taking the text after the last underscore and cutting it at its last dot twice gives
            // "2.1", which is used only in the error message.
            tempStr = tempStr.substring(0, tempStr.lastIndexOf("."));
            String restoreNMS300Version = tempStr.substring(0, tempStr.lastIndexOf("."));
            String currentVersion = PropertiesUtils.getPropertyValue("db.version");
            // With the current db.version at 11, the backup's 12 is greater and the restore is
            // refused with SYSTEM_RESTORE_DENY, showing "2.1". Equal or older backups go ahead. A
            // part that is not numeric throws and is reported.
            if (Integer.parseInt(restoreFileVersion) > Integer.parseInt(currentVersion)) {
                throw new WiFiRuntimeException(ErrorCode.SYSTEM_RESTORE_DENY, new Object[]{restoreNMS300Version});
            }
            // The restore runs on through the handler; only its work id is returned to the client.
            Long workId = BkrsProcessingHandler.runProcess(fileName);
            map.put("success", true);
            map.put("data", workId.toString());

        } catch (Throwable ex) {
            log.error(ex);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(ex.getMessage());
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

    @RequestMapping(params = "method=rebootSystem")
    @ResponseBody
    public Map<String, Object> rebootSystem(HttpServletRequest request) {

        if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)) {
            return ProtectionUtil.DeniedMap;
        }
        
        Map<String, Object> map = new HashMap<String, Object>();
        try {

            final String fileName = request.getParameter("fileName");
            // The same scan check as the restore handler runs before the file name is used in a
            // command line.
            if(!ScanUtils.validationScan(fileName)){
                throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);
            }
            // The script is started on a separate thread, so the response is sent right away;
            // failures inside the thread are printed and do not reach this response.
            Thread th = new Thread(new Runnable() {

                public void run() {
                    Runtime rt = Runtime.getRuntime();
                    // The script path is the system path without its first character, cut where
                    // the server directory name starts, with the script file name added and the
                    // whole path put in quotes.
                    String restorePath = PropertiesUtils.getSystemPath().substring(1,
                            PropertiesUtils.getSystemPath().indexOf("apache-tomcat-6.0.33"));
                    restorePath = new StringBuilder(restorePath).append("NMS300_restore.bat").toString();
                    restorePath = new StringBuilder("\"").append(restorePath).append("\"").toString();
                    String restoreFileVersion = fileName
                            .substring(fileName.indexOf("Backup_") + 7, fileName.lastIndexOf("_"));
                    // Arguments: the script, the backup's database version ("12" in the earlier
                    // example), the current db.version, and "DB_" plus the file name with ".zip"
                    // changed to ".sql".
                    String[] command = new String[] { restorePath, restoreFileVersion,
                            PropertiesUtils.getPropertyValue("db.version"), new StringBuilder("DB_").append(fileName.replaceAll(".zip", ".sql")).toString() };
                    System.out.println(StringUtils.join(command, " "));
                    try {
                        rt.exec(command);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
            th.start();
            // Success means only that the thread was started, not that the script ran; no audit
            // entry is registered for this handler.
            map.put("success", true);

        } catch (Throwable ex) {
            log.error(ex);

            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
            ExceptionUtils.setExceptionMessage(ex, map);
        }

        return map;
    }

}
