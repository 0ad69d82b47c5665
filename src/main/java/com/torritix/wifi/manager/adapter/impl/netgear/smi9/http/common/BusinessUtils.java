/*
 * Wraps the HTTP handler's login, logout and reboot calls and turns non-"OK" replies into
 * exceptions. Login posts the password, polls login status while the switch reports "Authing", and
 * requires "OK" before it decodes the returned session value. The public login re-encodes that
 * value, and logout and reboot expect this encoded form as their xsid. Error text comes from the
 * reply's msg, then its reason, then a CommonHttpSession default.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.utils.GSONUtils;

import org.apache.commons.lang.StringUtils;

public class BusinessUtils {

	public static String loginWithoutEncode(IOperationHandler handler, String password) throws Exception {
		// The password is sent both encoded and raw, filling the pwd and password form fields.
		BaseMo loginMo = handler.login(OperationUtils.encode(password), password);
		System.out.println(loginMo.getStatus());
		if (!loginMo.getStatus().equalsIgnoreCase("OK")) {
			if (StringUtils.isNotEmpty(loginMo.getMsg())) {
				throw new Exception(loginMo.getMsg());
			} else {
				throw new Exception(CommonHttpSession.Exception_loginMessage);
			}
		}

		LoginStatusMo loginStatusMo = handler.loginStatus();
		System.out.println(GSONUtils.getGSON().toJson(loginStatusMo));
		int retry = 0;
		// Retry is incremented only while still "Authing": 0 and 1 pass and 2 stops, so there are
		// at most two extra polls two seconds apart, three status requests in all.
		while (loginStatusMo.getData() != null && loginStatusMo.getData().getStatus().equalsIgnoreCase("Authing") && retry++ < 2) {
			Thread.sleep(1000 * 2);
			loginStatusMo = handler.loginStatus();
			System.out.println(GSONUtils.getGSON().toJson(loginStatusMo) + "[Retry:" + retry + "]");
		}

		// A null data block, or a status still not "OK" after polling, fails with the switch's
		// fail reason if present.
		if (loginStatusMo.getData() == null || !loginStatusMo.getData().getStatus().equalsIgnoreCase("OK")) {
			if (loginStatusMo.getData() != null && StringUtils.isNotEmpty(loginStatusMo.getData().getFailReason())) {
				throw new Exception(loginStatusMo.getData().getFailReason());
			} else {
				throw new Exception(CommonHttpSession.Exception_loginMessage);
			}
		}

		String sess = loginStatusMo.getData().getSess();
		String decodeSess = OperationUtils.decode(sess);
		System.out.println(decodeSess);
		// An empty decoded session counts as a failed login even when the status was "OK".
		if (StringUtils.isEmpty(decodeSess)) {
			throw new Exception(CommonHttpSession.Exception_loginMessage);
		}

		return decodeSess;
	}

	/**
	 * Returns the session in the encoded form used as the X-CSRF-XSID header value.
	 */
	public static String login(IOperationHandler handler, String password) throws Exception {
		return OperationUtils.encodeStr(loginWithoutEncode(handler, password));
	}

	/**
	 * xsid must be the encoded value returned by login.
	 */
	public static void logout(IOperationHandler handler, String xsid) throws Exception {
		System.out.println(xsid);
		BaseMo logoutMo = handler.logout(xsid);
		System.out.println(GSONUtils.getGSON().toJson(logoutMo));
		if (!logoutMo.getStatus().equalsIgnoreCase("OK")) {
			if (StringUtils.isNotEmpty(logoutMo.getMsg())) {
				throw new Exception(logoutMo.getMsg());
			} else if (StringUtils.isNotEmpty(logoutMo.getReason())) {
				throw new Exception(logoutMo.getReason());
			} else {
				throw new Exception(CommonHttpSession.Exception_logoutMessage);
			}
		}
	}

	/**
	 * Uses the same status and message precedence as logout, with the reboot-failed default.
	 */
	public static void reboot(IOperationHandler handler, String xsid) throws Exception {
		BaseMo rebootMo = handler.reboot(xsid);
		System.out.println(GSONUtils.getGSON().toJson(rebootMo));
		if (!rebootMo.getStatus().equalsIgnoreCase("OK")) {
			if (StringUtils.isNotEmpty(rebootMo.getMsg())) {
				throw new Exception(rebootMo.getMsg());
			} else if (StringUtils.isNotEmpty(rebootMo.getReason())) {
				throw new Exception(rebootMo.getReason());
			} else {
				throw new Exception(CommonHttpSession.Exception_rebootFailedMessage);
			}
		}
	}
}
