/*
 * Saves per-login-user customizations through UserCustomeService: portal layouts, the banner
 * image, alert severity colors, alert sound on/off, alert sound files and table field choices. It
 * also returns the list of customize categories. Each save handler registers an audit entry before
 * doing its work. If the work throws, the handler marks that entry failed with the exception
 * message and returns the error inside the response map.
 */
package com.torritix.wifi.manager.web.action.user;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/data/user/custome.do")
public class UserCustomeController {
    
    /**
     * Injected by Spring. Every handler except getAdminCustomizeUrl calls it.
     */
    @Autowired
    UserCustomeService customeService;
    
    private Logger log = Logger.getLogger(UserCustomeController.class);
    
    @RequestMapping(params = "method=saveHomePortal")
    @ResponseBody
    public Map<String, Object> saveHomePortal(@RequestParam("id") String ids, @RequestParam("type") String type) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Operation is left null here and filled in below once the portal type is known.
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, null, null);
        ContextContainer.addAuditLog(auditLog);
        try {
            // The type picks one of three save methods. Any unrecognized type, including an empty
            // one, falls through to the net home config.
            if("wirelessSummary".equals(type)) {
                auditLog.setOperation("{admin.editWirelessPortal}");
                customeService.saveHomeConfigByLoginUser(ids);
            } else if("netTop10".equals(type)) {
                auditLog.setOperation("{admin.editTop10Portal}");
                customeService.saveTop10ConfigByLoginUser(ids);
            } else {
                auditLog.setOperation("{admin.editHomePortal}");
                customeService.saveNetHomeConfigByLoginUser(ids);
            }
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));  
        } catch (Throwable e) {
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=saveBannerImage")
    @ResponseBody
    public Map<String, Object> saveLogo(@RequestParam("fileName") String logoImage) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editLogo}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            String basePath = PropertiesUtils.getUploadResourcePath("banner", false);
            // Plain string concatenation, so the file name is taken relative to the banner upload
            // path.
            String filePath = basePath + logoImage;
            // Rejects a name that resolves outside the banner folder. For example, "../x.png"
            // canonicalizes to the parent folder and fails the check. The thrown exception goes to
            // the catch, which marks the audit entry failed.
            if (!isInsideFolder(basePath, filePath)) {
                throw new IllegalArgumentException("Invalid file name: " + logoImage);
            }
            customeService.saveUserLogoImage(filePath);
            map.put("success", true);
            // The returned path gets a leading "/", while the service receives it without one.
            map.put("filePath", "/" + filePath);
            map.put("message", SpringUtils.getMessage("operation.success", null));  
        } catch (Throwable e) {
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    /**
     * Compares canonical forms: getCanonicalPath resolves ".", ".." and symbolic links and can
     * throw IOException, which goes to the caller's catch block.
     */
    private static boolean isInsideFolder(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        // Adding a trailing separator makes a sibling folder fail the check. With base
        // "/up/banner", the path "/up/banner2/a.png" does not start with "/up/banner/". A path
        // equal to the base itself also fails, since it lacks the trailing separator.
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
    
    @RequestMapping(params = "method=saveSeverityColors")
    @ResponseBody
    public Map<String, Object> saveSeverityColors(@RequestParam("color1") String color1, @RequestParam("color2") String color2, @RequestParam("color3") String color3) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editAlertSeverityColors}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            // Colors arrive without "#" and are stored upper-cased as level=value pairs. For
            // example, "ff0000", "00ff00", "0000ff" becomes "1=#FF0000,2=#00FF00,3=#0000FF".
            customeService.saveUserSeverityColors("1=#" + color1.toUpperCase() +
                    ",2=#"+color2.toUpperCase()+
                    ",3=#"+color3.toUpperCase());
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));
        } catch (Throwable e) {
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=saveSoundEnable")
    @ResponseBody
    public Map<String, Object> saveSoundEnable(@RequestParam("sound") String enable) {
        Map<String, Object> map = new HashMap<String, Object>();
        
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editAlertSoundEnable}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            // The setting is saved first. The checks below only decide whether a warning is added;
            // they never undo the save.
            customeService.saveUserSoundEnable(enable);
            map.put("success", true);
            // Only "1" (case-insensitive) means enabled and triggers the checks. Any other value
            // returns plain success.
            if(!enable.equalsIgnoreCase("1")){
                return map;
            }
            ConfigSystem configSystem = customeService.getUserConfigSystem();
            // With no stored config, the warning goes under "message".
            if(configSystem==null){
                map.put("message", SpringUtils.getMessage("monitorHome.alert.error1", null));
                return map;
            }
            String severityEnable = configSystem.getSeverityEnable();
            // With an empty severity-enable setting, the warning goes under "data".
            if(StringUtils.isEmpty(severityEnable)){
                map.put("data", SpringUtils.getMessage("monitorHome.alert.error1", null));
                return map;
            }
            // warn only when no severity level has a sound configured
            boolean radioFlage = true;
            if(!StringUtils.isEmpty(configSystem.getSeveritySound())){
                String sounds = configSystem.getSeveritySound();
                // Sounds are stored as level=file pairs joined by commas, in the form written by
                // saveAlertAudio.
                String[] soundA = sounds.split(",");
                for (String sound : soundA) {
                    String[] sa = sound.split("=");
                    // For "1=a.wav,2=,3=" the first pair splits into two parts with a non-empty
                    // file, so no warning is added. For "1=,2=,3=" each "n=" splits into one part,
                    // because split drops trailing empty strings. No pair qualifies, so the error2
                    // warning is added.
                    if(sa.length==2 && StringUtils.isNotEmpty(sa[1])){
                        radioFlage = false;
                        break;
                    }
                }
            }
            if(!radioFlage){
                return map;
            }
            map.put("data", SpringUtils.getMessage("monitorHome.alert.error2", null));
        } catch (Throwable e) {
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=saveAlertAudio")
    @ResponseBody
    public Map<String, Object> saveAlertAudio(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editAlertSound}", null);
        ContextContainer.addAuditLog(auditLog);
        try {
            String audio1 = request.getParameter("audio1");
            String audio2 = request.getParameter("audio2");
            String audio3 = request.getParameter("audio3");
            String level = request.getParameter("level");
            // Builds the level=file string that saveSoundEnable later parses. level is passed
            // separately and is not part of the string.
            customeService.saveUserSeveritySound("1="+audio1+",2="+audio2+",3="+audio3, level);
            map.put("success", true);
            map.put("message", SpringUtils.getMessage("operation.success", null));  
        } catch (Throwable e) {
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=customizeAlert")
    @ResponseBody
    public Map<String, Object> getAdminCustomizeUrl() {
        Map<String, Object> map = new HashMap<String, Object>();
        // success is preset to true, so a lookup error shows up only through the fields
        // ExceptionUtils adds.
        map.put("success", true);
        try {
            map.put("categories", PropertyCache.getPropertyCache().getProperty("admin.customize.all"));
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=customeFields")
    @ResponseBody
    public Map<String, Object> customeFields(@RequestParam("tableName") String tableName, @RequestParam("defaultFields") String defaultFields) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The only save in this class that records no audit entry. tableName and defaultFields
            // go to the service unchanged.
            customeService.saveUserTableFields(tableName, defaultFields);
        } catch (Throwable ex) {
            log.error(ex);
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }
}
