/*
 * Stores values in an HTTP session, with extra checks when the logged-in user is stored: an
 * optional source-IP check, then a single-login check against a shared user-session cache, before
 * the user is recorded in both the cache and the session. The Spring beans are looked up on first
 * use and kept in static fields. The readers cast session attributes to the user types, and
 * removal clears the user, the profile and the context holder.
 */
package com.torritix.wifi.manager.web.session;

import com.torritix.wifi.manager.comm.cache.LoginIpCache;
import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.UserProfile;
import com.torritix.wifi.manager.utils.RequestUtils;
import com.torritix.wifi.manager.web.ContextContainer;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class SessionUtils {
	private static Logger log = Logger.getLogger(SessionUtils.class);
	public final static String AdministratorUser = "1";  //特权用户

	public final static String SESSION_LOGIN_Controller = "login.do";

	public final static String SESSION_USER = "USER";
	public final static String USER_LOCALE = "USER_LOCALE";
	public final static String USER_Profile = "USER_Profile";
	public final static String USER_Cover = "USER_Cover";

	private static UserCustomeService userCustomeService;
	private static UserSessionCache userSessionCache;

	private static LoginIpCache logIpCache = null;

	/**
	 * Looked up from Spring on the first call, then returned from the static field.
	 */
	private static UserCustomeService getUserCustomeService() {
		if (userCustomeService == null) {
			userCustomeService = (UserCustomeService) SpringUtils
					.getBean("userCustomeService");
		}
		return userCustomeService;
	}

	private static UserSessionCache getUserSessionCache() {
		if (userSessionCache == null) {
			userSessionCache = (UserSessionCache) SpringUtils
					.getBean("userSessionCache");
		}
		return userSessionCache;
	}

	private static LoginIpCache getLoginIpCache() {
		if (logIpCache == null) {
			logIpCache = (LoginIpCache) SpringUtils.getBean("loginIpCache");
		}
		return logIpCache;
	}

	public static void setSessionAttr(String key, Object obj, HttpSession session) {
		if (SESSION_USER.equals(key)) {
			UserInfo userInfo = (UserInfo) obj;
			String userName = userInfo.getUserName();

			String loginIp = userInfo.getLoginIp();

			Boolean logIpFlag = getUserCustomeService().loginIpFlag();
			if (logIpFlag && !"127.0.0.1".equals(loginIp)
					&& !getLoginIpCache().containsIp(loginIp)
					&& !RequestUtils.getLocalIpAddress().equals(loginIp)) {
				throw new WiFiRuntimeException(ErrorCode.User_Login_invalidIP);
			}

			UserInfo sessionUser = getUserSessionCache().existsUserSession(userName);
			// A cached entry for the same user name blocks this login only when its logFired
			// equals loginFired_0 and its session id differs from the new one, and either that id
			// also differs from the new single id or the login IPs differ.
			if (sessionUser != null) {
				if (WiFiConstants.loginFired_0 == sessionUser.getLogFired()
						&&(!sessionUser.getSessionId().equals(userInfo.getSessionId()) && (!sessionUser
						.getSessionId().equals(userInfo.getSingleId()) || !sessionUser.getLoginIp()
						.equals(userInfo.getLoginIp())))) {
					
					// The contested user name is put under USER_Cover before the exception, so a
					// later request can read it.
					session.setAttribute(USER_Cover, userName);
					
					throw new WiFiRuntimeException(ErrorCode.User_Login_Other, userName);
				} else {
					// The cache entry is keyed by this session's id.
					getUserSessionCache().addUserSession(session.getId(), userInfo);
				}
			} else {
				getUserSessionCache().addUserSession(session.getId(), userInfo);
			}
			// Reached only after the checks pass, so a thrown error leaves SESSION_USER unset.
			session.setAttribute(key, obj);
		} else {
			session.setAttribute(key, obj);
		}
	}

	public static Object getSessionAttr(String key, HttpSession session) {
		return session.getAttribute(key);
	}

	/**
	 * Returns null when no user is stored under USER.
	 */
	public static UserInfo getLoginUser(HttpSession session) {
		UserInfo userInfo = (UserInfo) session.getAttribute(SESSION_USER);

		return userInfo;
	}

	public static UserProfile getLoginUserProfile(HttpSession session) {
		UserProfile userProfile = (UserProfile) session.getAttribute(USER_Profile);

		return userProfile;
	}

	public static void removeUserSession(HttpSession session) {
		session.removeAttribute(SESSION_USER);
		session.removeAttribute(USER_Profile);
		
		// Also clears the user held by ContextContainer; the user-session cache is left unchanged.
		ContextContainer.setSessionUserInfo(null);
	}
}
