/*
 * Runs the session steps against a switch through an IOperationHandler: log in, fetch the XSRF
 * token, log out and reboot. Login stores the auth id in ThreadUtils.AUTHID and refresXsrf stores
 * the token in ThreadUtils.XSRF. Logout and reboot read that token and ThreadUtils.COOKIE, so
 * refresXsrf must run before either. Each reply's status is compared to "OK" ignoring case, and
 * any other status becomes an Exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.XsrfMo;
import com.torritix.wifi.manager.utils.GSONUtils;

import org.apache.commons.lang.StringUtils;

public class BusinessUtils {

    /**
     * Sends both the script-encoded password and the plain one. A failure always throws with the
     * device message or the fixed login message, and on success the encoded value is cleared, so a
     * normal return yields null.
     */
    public static String loginWithoutEncode(IOperationHandler uedcEndPoint, String password) throws Exception {
        //在接口中直接传入加密后的密码
        String encodedPassword = OperationUtils.encode(password);
        BaseMo baseMo = uedcEndPoint.loginV2(encodedPassword, password);
        System.out.println(baseMo.getStatus());
        if (!baseMo.getStatus().equalsIgnoreCase("OK")) {
            if (StringUtils.isNotEmpty(baseMo.getMsg())) {
                throw new Exception(baseMo.getMsg());
            } else {
                throw new Exception(CommonHttpSession.Exception_loginMessage);
            }
        } else {
            // A null or blank auth id is stored as an empty string, so each successful login
            // overwrites whatever AUTHID held before.
            ThreadUtils.AUTHID.set(StringUtils.isNotBlank(baseMo.getAuthId())?baseMo.getAuthId():"");
            encodedPassword = null;
        }
        return encodedPassword;
    }
    /**
     * The cookie sent is the fixed language entry followed by ThreadUtils.COOKIE. Any failure,
     * including a reply whose data is null, sets XSRF to an empty string instead of keeping the
     * previous token.
     */
    public static void refresXsrf(IOperationHandler uedcEndPoint, String xsid) {
        try {
            XsrfMo xsrfMo = uedcEndPoint.getXsrf(xsid, "cookie_language=defLang; "+ThreadUtils.COOKIE.get());
            ThreadUtils.XSRF.set(xsrfMo.getData().getXsrf());
        } catch (Exception e) {
            ThreadUtils.XSRF.set("");
        }
    }    public static String login(IOperationHandler uedcEndPoint, String password) throws Exception {
        loginWithoutEncode(uedcEndPoint, password);
        return null;
    }

    public static void logout(IOperationHandler uedcEndPoint, String xsid) throws Exception {
    	
    	System.out.println(xsid);
    	
    	BaseMo baseMo = uedcEndPoint.logoutV2(xsid,ThreadUtils.XSRF.get(),  ThreadUtils.COOKIE.get()); 
        System.out.println(GSONUtils.getGSON().toJson(baseMo));
        // The error text is chosen as msg, then reason, then the fixed logout message; for
        // example, a status "ERR" with an empty msg and a reason of "timeout" throws "timeout".
        if (!baseMo.getStatus().equalsIgnoreCase("OK")) {
            if (StringUtils.isNotEmpty(baseMo.getMsg())) {
                throw new Exception(baseMo.getMsg());
            }else if(StringUtils.isNotEmpty(baseMo.getReason())){
            	throw new Exception(baseMo.getReason());
            }
            else {
                throw new Exception(CommonHttpSession.Exception_logoutMessage);
            }
        }
    }

    public static void reboot(IOperationHandler uedcEndPoint, String xsid) throws Exception {
    	// Uses the same check as logout, falling back to the fixed reboot-failed message.
    	BaseMo baseMo = uedcEndPoint.rebootV2(xsid,ThreadUtils.XSRF.get(),  ThreadUtils.COOKIE.get()); 
        System.out.println(GSONUtils.getGSON().toJson(baseMo));
        if (!baseMo.getStatus().equalsIgnoreCase("OK")) {
            if (StringUtils.isNotEmpty(baseMo.getMsg())) {
                throw new Exception(baseMo.getMsg());
            }else if(StringUtils.isNotEmpty(baseMo.getReason())){
            	throw new Exception(baseMo.getReason());
            }
            else {
                throw new Exception(CommonHttpSession.Exception_rebootFailedMessage);
            }
        }
    }

}
