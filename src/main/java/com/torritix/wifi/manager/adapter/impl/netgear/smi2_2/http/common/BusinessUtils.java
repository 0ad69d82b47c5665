/*
 * Wraps the device calls of IOperationHandler for logging in, fetching an XSRF token, logging out
 * and rebooting, and turns any reply whose status is not OK into an exception. Login stores the
 * returned auth id in a thread-local, and refresXsrf stores the token in another. Logout and
 * reboot read that token and a cookie from thread-locals, so refresXsrf must run earlier on the
 * same thread. These thread-locals are the ones in the netgear common ThreadUtils.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.XsrfMo;
import com.torritix.wifi.manager.utils.GSONUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Business Utils
 */
public class BusinessUtils {

    public static String loginWithoutEncode(IOperationHandler handler, String password) throws Exception {

        // The script-encoded, percent-escaped password and the plain one are sent in the same
        // request, as pwd and password.
        BaseMo loginMo = handler.loginV2(OperationUtils.encode(password), password);

        System.out.println(loginMo.getStatus());
        // Status is matched case-insensitively, so ok or Ok also count as success. On failure the
        // device's own message is preferred over the generic login error.
        if (!loginMo.getStatus().equalsIgnoreCase("OK")) {

            if (StringUtils.isNotEmpty(loginMo.getMsg())) {
                throw new Exception(loginMo.getMsg());
            }

            throw new Exception(CommonHttpSession.Exception_loginMessage);
        }

        //记录AuthId到threalLocal
        com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils.AUTHID.set(StringUtils.isNotBlank(loginMo.getAuthId())?loginMo.getAuthId():"");

        // Always null; callers learn the outcome from the exception or from the stored auth id,
        // which is an empty string when the reply had none.
        return null;
    }


    public static void refresXsrf(IOperationHandler handler,String xsid){
        // The cookie header is the fixed language cookie followed by this thread's stored cookie;
        // if none was stored, the text null is appended.
        XsrfMo mo = handler.getXsrf(xsid,"cookie_language=defLang; "+com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils.COOKIE.get());
        com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils.XSRF.set(mo.getData().getXsrf());
    }

    public static String login(IOperationHandler handler,String password) throws Exception {
        loginWithoutEncode(handler,password);


        return null;
    }


    public static void logout(IOperationHandler handler,String xsid) throws Exception {
        BaseMo logoutMo = handler.logoutV2(xsid, com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils.XSRF.get(),com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils.COOKIE.get());

        System.out.println(GSONUtils.getGSON().toJson(logoutMo));
        // Unlike login, a failed logout falls back to the reply's reason before using the generic
        // logout message.
        if (!logoutMo.getStatus().equalsIgnoreCase("OK")) {

            if (StringUtils.isNotEmpty(logoutMo.getMsg())) {
                throw new Exception(logoutMo.getMsg());
            }

            if (StringUtils.isNotEmpty(logoutMo.getReason())) {
                throw new Exception(logoutMo.getReason());
            }

            throw new Exception(CommonHttpSession.Exception_logoutMessage);
        }
    }

    public static void reboot(IOperationHandler handler,String xsid) throws Exception {
        BaseMo rebootMo = handler.rebootV2(xsid, com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils.XSRF.get(),com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils.COOKIE.get());

        System.out.println(GSONUtils.getGSON().toJson(rebootMo));
        if (!rebootMo.getStatus().equalsIgnoreCase("OK")) {

            if (StringUtils.isNotEmpty(rebootMo.getMsg())) {
                throw new Exception(rebootMo.getMsg());
            }

            if (StringUtils.isNotEmpty(rebootMo.getReason())) {
                throw new Exception(rebootMo.getReason());
            }

            throw new Exception(CommonHttpSession.Exception_rebootFailedMessage);
        }
    }
}
