/*
 * Lets the logged-in user view and edit their own profile and password. The user id always comes
 * from the session, never from the request. getBasic reloads the user and returns five fields plus
 * the form config. saveBasic copies four editable fields onto both the stored record and the
 * session object, then persists the record. savePsw decrypts the three passwords sent from the UI
 * and checks the old one by re-encrypting it with the stored salt and the server key. It then
 * validates the new pair and stores the new password encrypted with the same salt.
 */
package com.torritix.wifi.manager.web.action.user;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.user.UserService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.AESUIUtil;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.utils.ValidateUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;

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
@RequestMapping(value="/data/user/info.do")
public class UserInfoController {
    
    @Autowired
    private UserService userService;
    
    private Logger log = Logger.getLogger(UserInfoController.class);
    
    @RequestMapping(params = "method=getUrl")
    @ResponseBody
    public Map<String, Object> getUrlPage(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("success", true);
            // Returns cached options only; the request parameter is not read.
            map.put("categories", PropertyCache.getPropertyCache().getProperty("user.mycount.options"));
        } catch (Throwable e) {
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=getBasic")
    @ResponseBody
    public Map<String, Object> getBasicUser() {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // Loads a fresh record by the session user's id rather than returning the session
            // object itself.
            UserInfo user = userService.getByUserId(ContextContainer.getSessionUserInfo().getUserId());
            Map<String, Object> mapUser = new HashMap<String, Object>();
            mapUser.put("userName", user.getUserName());
            mapUser.put("firstName", user.getFirstName());
            mapUser.put("lastName", user.getLastName());
            mapUser.put("email", user.getEmail());
            mapUser.put("telphone", user.getTelphone());
            map.put("success", true);
            // The form layout comes from the "userBasicInfo" XML config, and the data comes from
            // the record loaded above.
            map.put("form", ParseFormConfigXml.getFiedlConfigByType("userBasicInfo"));
            map.put("data", mapUser);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    @RequestMapping(params = "method=saveBasic")
    @ResponseBody
    public Map<String, Object> saveBasicUser(UserInfo userInfo) {
        // The session user is read before the try, so the user id always comes from the session,
        // never from the submitted form.
        UserInfo user = ContextContainer.getSessionUserInfo();
        Long id = user.getUserId();
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.myBasic}", null);
        ContextContainer.addAuditLog(auditLog);
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // The stored record is reloaded so that all other columns keep their stored values.
            // Only email, first name, last name and phone are overwritten, and a submitted
            // userName is ignored.
            UserInfo myUser = userService.getByUserId(id);
            myUser.setEmail(userInfo.getEmail());
            myUser.setFirstName(userInfo.getFirstName());
            myUser.setLastName(userInfo.getLastName());
            myUser.setTelphone(userInfo.getTelphone());
            
            // The session copy gets the same four values, so later reads from the session show
            // them without a reload.
            user.setEmail(userInfo.getEmail());
            user.setFirstName(userInfo.getFirstName());
            user.setLastName(userInfo.getLastName());
            user.setTelphone(userInfo.getTelphone());
            userService.updateUserInfo(myUser);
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
    
    @RequestMapping(params = "method=savePsw")
    @ResponseBody
    public Map<String, Object> savePswUser(@RequestParam("oldPsw") String oldPsw, @RequestParam("newPsw") String newPsw, @RequestParam("checkPsw") String checkPsw) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Preset to true and switched to false only when the old password does not match.
        map.put("success", true);
        try {
            UserInfo user = ContextContainer.getSessionUserInfo();
            // Created inside the try, after the session user is read, so it is registered only
            // once that read has succeeded.
            AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.myPassowrd}", null);
            ContextContainer.addAuditLog(auditLog);
            Long id = user.getUserId();
            UserInfo myUser = userService.getByUserId(id);
            
            String message = null;
            // passwords arrive encrypted from the UI
            oldPsw = AESUIUtil.getDecryptPassword(oldPsw);
            newPsw = AESUIUtil.getDecryptPassword(newPsw);
            checkPsw = AESUIUtil.getDecryptPassword(checkPsw);
            // The old password is checked by encrypting the supplied value with the server key and
            // the user's stored salt, then comparing the result with the stored value. A mismatch
            // only records the message; execution continues.
            if (!myUser.getPassword().equals(AESSaltEncryptUtil.encrypt(oldPsw, SecretConstant.AESServerKey, myUser.getSalt()))) {
                message = SpringUtils.getMessage("user.error.oldPws", null);
            }
            // Runs whether or not the old password matched. Any exception it throws reaches the
            // catch block, which reports it through the map.
            ValidateUtils.checkPassword(newPsw, checkPsw);
            if (message == null) {
                // The new password is encrypted with the user's existing salt, so the salt column
                // is left unchanged.
                String passwordEncode = AESSaltEncryptUtil.encrypt(newPsw, SecretConstant.AESServerKey, myUser.getSalt());
                myUser.setPassword(passwordEncode);
                // Set to "1" on every successful change.
                myUser.setInitialized("1");
                userService.updateUserInfo(myUser);
                map.put("success", true);
                map.put("message", SpringUtils.getMessage("operation.success", null));
            } else {
                // A wrong old password returns success false with the message, and the audit entry
                // is marked failed.
                map.put("success", false);
                map.put("message", message);
                auditLog.setStatus(AuditLogConstant.StatusFailure);
                auditLog.setDescription(message);
            }
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
}
