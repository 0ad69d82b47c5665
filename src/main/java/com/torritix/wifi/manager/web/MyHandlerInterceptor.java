/*
 * Spring MVC interceptor that guards requests whose URI contains ".do". preHandle works out the
 * caller's login state from the HTTP session and the user session cache. It redirects anyone who
 * is not logged in, or who has been pushed out, to a login or expiry URL, and it expires sessions
 * idle longer than WiFiConstants.loginExpireTime minutes. Otherwise it copies the locale, user and
 * profile into ContextContainer. afterCompletion writes the audit entries queued in
 * ContextContainer through AuditlogService, then clears the thread's ContextContainer state.
 * exceptActions and exceptMethods together decide which requests skip the login check.
 */
package com.torritix.wifi.manager.web;

import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.session.SessionUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

public class MyHandlerInterceptor extends HandlerInterceptorAdapter
{
	protected Logger log = Logger.getLogger(MyHandlerInterceptor.class);

	private AuditlogService auditLogService;

	private UserSessionCache userSessionCache;
	
	/**
	 * Comma-separated URL fragments; a request is exempt only when its path contains one of them
	 * and its method parameter also matches exceptMethods.
	 */
	private String exceptActions;

	private String exceptMethods;

	/**
	 * The Spring bean is looked up on first use and kept in the field for later calls.
	 */
	private AuditlogService getAuditLogService()
	{
		if (auditLogService == null)
		{
			auditLogService = (AuditlogService) SpringUtils.getBean("auditlogService");
		}
		return auditLogService;
	}

	private UserSessionCache getUserSessionCache() 
	{
		if (userSessionCache == null) 
		{
			userSessionCache =  (UserSessionCache) SpringUtils.getBean("userSessionCache");
		}
		return userSessionCache;
	}

	public String getExceptActions()
	{
		return exceptActions;
	}

	public void setExceptActions(String exceptActions)
	{
		this.exceptActions = exceptActions;
	}

	public String getExceptMethods()
	{
		return exceptMethods;
	}

	public void setExceptMethods(String exceptMethods)
	{
		this.exceptMethods = exceptMethods;
	}

	private boolean haveAction(String url)
	{
		// An empty list matches every URL, so exemption then rests on exceptMethods alone; if both
		// lists are empty, every ".do" request is exempt.
		if (StringUtils.isEmpty(exceptActions))
		{
			return true;
		}
		String[] actions = exceptActions.split(",");
		for (String action : actions)
		{
			// Substring match without trimming: with "login.do,userSession.do", the path
			// "/app/userSession.do" matches the second entry.
			if (url.indexOf(action) >= 0)
			{
				return true;
			}
		}
		return false;
	}

	private boolean haveMethods(String method)
	{
		if (StringUtils.isEmpty(exceptMethods))
		{
			return true;
		}
		String[] methods = exceptMethods.split(",");
		for (String me : methods)
		{
			// Exact, case-sensitive match on the split pieces, so "a, b" yields " b". A null
			// method never matches unless the list is empty.
			if (me.equals(method))
			{
				return true;
			}
		}
		return false;
	}
	
	private int isLogin(HttpServletRequest request, String url) 
	{
		HttpSession session = request.getSession();
		String method = request.getParameter("method");
		if (haveAction(getRequestPath(request)) && haveMethods(method)) 
		{
			return WiFiConstants.loginStatusNoNeed;
		}
		
		// Both the user stored in the session and a cache entry keyed by the session id must
		// exist; the cache entry carries the logFired flag read below.
		UserInfo loginUser = SessionUtils.getLoginUser(session);
		UserInfo userInfo = getUserSessionCache().existsUserSessionId(session.getId());
		if (loginUser == null || userInfo == null) 
		{
			return WiFiConstants.loginStatusNo;
		}
		
		
		// Each logFired code maps to its own login status, and any other value counts as active.
		if (userInfo.getLogFired() == WiFiConstants.loginFired_1) 
		{
			return WiFiConstants.loginStatusFired;
		}
		else if (userInfo.getLogFired() == WiFiConstants.loginFired_2) 
		{
			return WiFiConstants.loginStatusOther;
		}
		
		else if (userInfo.getLogFired() == WiFiConstants.loginFired_3) 
		{
			return WiFiConstants.loginStatusSystemBackup;
		}
		else if (userInfo.getLogFired() == WiFiConstants.loginFired_4) 
		{
			return WiFiConstants.loginStatusSystemRestore;
		}
		return WiFiConstants.loginStatusActive;
	}
	private String forward(int isLogin, String method, boolean isAjax) 
	{
		String url = null;
		// A null result tells preHandle to let the request through.
		if (isLogin == WiFiConstants.loginStatusNoNeed || isLogin == WiFiConstants.loginStatusActive) 
		{
			return null;
		}

		if (isAjax) {	
			// AJAX calls get a path back to userSession.do: getProfile goes to relogin, and other
			// methods go to expireLog with the numeric status appended, for example "...&status="
			// followed by the value of isLogin.
			if ("getProfile".equals(method)) {
				url = "/userSession.do?method=relogin";
			}
			else {
				url = new StringBuilder("/userSession.do?method=expireLog&status=").append(isLogin).toString();
			}
		}
		else {
			url = WiFiConstants.loginURL;
		}
		return url;
	}
	
	private String getRequestPath(HttpServletRequest request)
	{
		StringBuilder path = new StringBuilder();
		// Each part is added only when non-null; context "/app" plus servlet path "/user.do" gives
		// "/app/user.do".
		if (request.getContextPath() != null)
		{
			path.append(request.getContextPath());
		}
		if (request.getServletPath() != null)
		{
			path.append(request.getServletPath());
		}
		if (request.getPathInfo() != null)
		{
			path.append(request.getPathInfo());
		}
		return path.toString();
	}
	
	private boolean isAjax(String type) {
		// The X-Requested-With header value is compared ignoring case.
		if (type != null && type.equalsIgnoreCase("XMLHttpRequest")) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
	{
		String url = request.getRequestURI();

		// Single-argument URLDecoder.decode uses the platform default encoding and turns '+' into
		// a space.
		url = URLDecoder.decode(url);

		if (url.indexOf(".do") >= 0)
		{
			int isLogin = isLogin(request, url);
			String method = request.getParameter("method");
			boolean isAjax = isAjax(request.getHeader("x-requested-with"));

			String forwardUrl = forward(isLogin, method, isAjax);
			log.debug(new StringBuilder("url:").append(url).append(":method=").append(method).append(":isLogin:")
					.append(isLogin).append(":isAjax=").append(isAjax).append(":forwardUrl:").append(forwardUrl).toString());
			try 
			{
				if (forwardUrl != null) {
					String refer = request.getHeader("Referer");
					
					if (forwardUrl.contains("method=relogin") && StringUtils.isNotBlank(refer)) {
	
						String[] referArr = refer.split("://");
						refer = new StringBuilder(referArr[0]).append("://").append(referArr[1].contains("/")?referArr[1].substring(0, referArr[1].indexOf("/")):referArr[1]).toString();
						forwardUrl = new StringBuilder(refer).append("/").append(forwardUrl).toString();
					} else if (!forwardUrl.startsWith("/")) {
						forwardUrl = new StringBuilder("/").append(forwardUrl).toString();
					}
					
					// The redirect is sent, then the user is removed from the session; returning
					// false stops the handler from running.
					response.sendRedirect(forwardUrl);	
					SessionUtils.removeUserSession(request.getSession());
					return false;
					
				}
			}
			catch (Throwable e)
			{
				// A failure while redirecting also blocks the request rather than letting it
				// through.
				log.error(e);
				return false;
			}
	
			HttpSession session = request.getSession();
			UserInfo loginUser = SessionUtils.getLoginUser(session);
			
			// Copies the locale chosen through Spring's SessionLocaleResolver into
			// ContextContainer; without it, getSessionlocal falls back to en_US.
			Object obj = session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
			if(obj != null)
			{
				Locale locale = (Locale)obj;
				ContextContainer.setSessionlocal(locale);
			}	
			
			if (loginUser != null)
			{
				long currentTime = System.currentTimeMillis();
				Long lastAccedTime = loginUser.getLastAccessTime();
				// Idle time is cut to whole minutes before the comparison. With a limit of 30,
				// 31.5 minutes gives 31 − 30 = 1 and expires, while 30 minutes 59 seconds gives 0
				// and passes.
				if ((lastAccedTime != null)
						&& ((currentTime - lastAccedTime) / (60 * 1000) - WiFiConstants.loginExpireTime) > 0)
				{
					try
					{
						SessionUtils.removeUserSession(request.getSession());
						// Removes the session user first, then forwards internally to expireLog
						// with loginFired_0 as the status.
						request.getRequestDispatcher(new StringBuilder("/userSession.do?method=expireLog&status=").append(WiFiConstants.loginFired_0).toString()).forward(
								request, response);
					}
					catch (Throwable e)
					{
						log.error(e);
						if(PropertiesUtils.getSystemDebug()){
							e.printStackTrace();
						}
					}
					return false;
				}
				String autoRefresh = request.getParameter("autoRefresh");
				// Requests flagged autoRefresh=true do not reset the idle timer, so automatic
				// polling alone cannot keep a session alive.
				if (!"true".equals(autoRefresh))
				{
					loginUser.setLastAccessTime(currentTime);
				}
				// Published after the timestamp update so handlers and afterCompletion see the
				// current user for this thread.
				ContextContainer.setSessionUserInfo(loginUser);
				ContextContainer.setSessionUserProfile(SessionUtils.getLoginUserProfile(session));
			}
		}
		return true;
	}
	
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
	{
		String url = request.getRequestURI();

		url = URLDecoder.decode(url);
		// Requires ".do" at index 1 or later, so a URI beginning with ".do" skips auditing and
		// cleanup here.
		if (url.indexOf(".do") >= 1)
		{
			List<AuditLogMo> audiltLogMos = ContextContainer.getAuditLog();
			if (audiltLogMos != null && audiltLogMos.size() > 0)
			{
				try
				{
					for (AuditLogMo audiltLogMo : audiltLogMos)
					{
						// Each entry is written under the user published in preHandle, and a null
						// target is stored as "NMS System". One failing write skips the remaining
						// entries because the loop sits inside the try.
						UserInfo user = ContextContainer.getSessionUserInfo();
						getAuditLogService().addAuditLog(user, audiltLogMo.getCategory(), audiltLogMo.getOperation(),
								audiltLogMo.getTarget() == null ? "NMS System" : audiltLogMo.getTarget(), audiltLogMo.getStatus(),
								audiltLogMo.getDescription());
					}
				}
				catch (Throwable e)
				{
					log.error(new StringBuilder("add auditLong service error!").append(e.getMessage()).toString());
					log.error(e);
				}

			}
			// Clears the thread's state so values set for this request are not seen by the next
			// request served on the same thread.
			ContextContainer.clearLimit();
			ContextContainer.clearErrorMsgs();
			ContextContainer.clearNodeGroupId();
			ContextContainer.clearUserAll();
		}
		
	}

}
