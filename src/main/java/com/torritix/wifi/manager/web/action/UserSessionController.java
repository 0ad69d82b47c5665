/*
 * Runs the web login lifecycle at /userSession.do, choosing the handler by the method request
 * parameter: login, the follow-up login when the user is already signed in elsewhere, logout with
 * redirect, login page data, the password mail and the signed-in user's profile. A successful
 * login passes through renewSession, which moves every attribute to a new session, then
 * setLoginUserInfo and setUserSession, which stamp the UserInfo with IP, session id, time and
 * locale date styles and store it and its UserProfile in the session and in ContextContainer. Most
 * replies are JSON maps with success and forward keys, and the client follows forward. The
 * per-locale login forms and the config map are kept in instance fields and reused by later calls.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.business.fault.NMSIPValidateService;
import com.torritix.wifi.manager.business.shedule.bkrs.NMS300Handle;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.dbservice.user.UserProfileService;
import com.torritix.wifi.manager.dbservice.user.UserService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.UserProfile;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.RequestUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.utils.email.MailSenderInfo;
import com.torritix.wifi.manager.utils.email.SimpleMailSender;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.form.FormGridsMo;
import com.torritix.wifi.manager.web.mo.form.FormMo;
import com.torritix.wifi.manager.web.mo.form.TableFormMo;
import com.torritix.wifi.manager.web.session.SessionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

@Controller
@RequestMapping(value = {"/userSession.do"})
public class UserSessionController {
	@Autowired
	private UserService userService;
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private UserCustomeService usercustomeService;
	@Autowired
	private AdminConfigService adminConfigService;
	// Looked up by user name in loginAgain to find a session that already holds the same user.
	@Autowired
	private UserSessionCache userSessionCache;
	private Logger log = Logger.getLogger(UserSessionController.class);

	// Removes the user from the session before invalidating it, while the session still accepts
	// calls, so the next request starts a new session. The reply always has success false and
	// forwards to the login page.
	@RequestMapping(params = { "method=relogin" })
	@ResponseBody
	public Map<String, Object> relogin(HttpServletRequest request) {
		SessionUtils.removeUserSession(request.getSession());
		request.getSession().invalidate();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", false);
		map.put("forward", "/userSession.do?method=loginHtml");
		return map;
	}

	// Builds the home URL with the current time in milliseconds as the time parameter, so each
	// forward URL differs. If referer holds a # after its first character, only the text after the
	// first # becomes the fragment: "index.html#device/list" gives
	// "userSession.do?method=home&time=<ms>#device/list". A referer with no # is appended whole. A
	// # at index 0 is not stripped, so "#a" gives "##a". An empty or null referer gives the URL
	// with no fragment.
	private String getReferer(String referer, HttpSession httpSession) {
		if (!StringUtils.isEmpty(referer)) {
			if (referer.indexOf("#") > 0) {
				referer = referer.substring(referer.indexOf("#") + 1);
			}
			return "userSession.do?method=home&time=" + System.currentTimeMillis() + "#" + referer;
		}
		return "userSession.do?method=home&time=" + System.currentTimeMillis();
	}

	// Pairs with the loginOther reply of login, which hands the client the session id as singleId.
	// Proceeds only when the returned singleId equals the current session id, a USER_Cover
	// attribute names a user and that user exists. Otherwise it replies exactly as relogin does,
	// but keeps the session.
	@RequestMapping(params = { "method=loginAgain" })
	@ResponseBody
	public Map<String, Object> loginAgain(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpSession httpSession = request.getSession();
		Object userName = SessionUtils.getSessionAttr("USER_Cover", httpSession);
		String referer = request.getParameter("referer");
		String singleId = request.getParameter("singleId");
		String sessionId = request.getSession().getId();
		if (sessionId.equals(singleId) && userName != null) {
			String strName = userName.toString();
			UserInfo user = userService.getByUserName(strName);
			if (user != null) {
				// When the cache holds this user under a different session id, that cached entry
				// is marked loginFired_2. The user signing in here is then reset to loginFired_0.
				UserInfo sessionUser = userSessionCache.existsUserSession(strName);
				if (sessionUser != null) {
					if (!sessionUser.getSessionId().equals(sessionId)) {
						// switch fired.
						sessionUser.setLogFired(WiFiConstants.loginFired_2);
					}
				}
				user.setLogFired(WiFiConstants.loginFired_0);
				ContextContainer.setSessionUserInfo(user);
				// setLoginUserInfo stores the user under USER with the current session id.
				// setUserSession then adds the date styles and loads the profile, so this order
				// matters.
				setLoginUserInfo(request, httpSession, user);
				setUserSession(user, httpSession);
				map.put("singleId", httpSession.getId());
				map.put("success", true);
				map.put("forward", getReferer(referer, httpSession));
				return map;
			}
		}
		map.put("success", false);
		map.put("forward", "/userSession.do?method=loginHtml");
		return map;
	}

	// Records the client IP, the current session id and the login time on the user, resolves its
	// MAC from the IP, and stores the user as the USER attribute. In login it must run after
	// renewSession, or it would record the invalidated session's id.
	private void setLoginUserInfo(HttpServletRequest request, HttpSession httpSession, UserInfo user) {
		String ip = RequestUtils.getIpAddress(request);
		user.setLoginIp(ip);
		user.setSessionId(httpSession.getId());
		user.setLoginDate(new Date());
		RequestUtils.setUserMac(user, ip);
		SessionUtils.setSessionAttr("USER", user, httpSession);
	}

	// Returns at once with a forward when ContextContainer already holds a user. Otherwise the
	// audit entry is registered before the attempt. It gets a failure status only in the catch, so
	// on success it keeps the status it was built with.
	@RequestMapping(params = { "method=login" })
	@ResponseBody
	public Map<String, Object> login(UserInfo userInfo, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		String referer = request.getParameter("referer");
		log.debug(referer);
		HttpSession httpSession = request.getSession();
		UserInfo userLogin = ContextContainer.getSessionUserInfo();
		if (userLogin != null) {
			map.put("forward", getReferer(referer, httpSession));
			return map;
		}
		// Falls back to en_US for resolving messages. setUserSession falls back to Locale.CHINESE
		// for date styles when this attribute is absent.
		Locale selectLocale = (Locale) httpSession.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
		if (selectLocale == null)
			selectLocale = new Locale("en", "US");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryUser, "{user.login}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			ContextContainer.setSessionlocal(selectLocale);
			UserInfo user = this.userService.userLogin(userInfo.getUserName(), userInfo.getPassword());
			log.debug("user Login:" + userInfo.getUserName() + ":" + (user == null) + ":" + userInfo.getSingleId());
			// The session is renewed only after userLogin returns, so a failed attempt keeps the
			// old session and its id. Attributes such as the chosen locale move to the new
			// session.
			httpSession = renewSession(request, httpSession);
			ContextContainer.setSessionUserInfo(user);
			setLoginUserInfo(request, httpSession, user);
			setUserSession(user, httpSession);
			map.put("singleId", httpSession.getId());
			map.put("forward", getReferer(referer, httpSession));
		} catch (Throwable e) {
			log.error(e);
			// On User_Login_Other the reply keeps success true and adds loginOther, the referer
			// and the current session id as singleId, which loginAgain later checks. It skips the
			// failure status on the audit entry.
			if (e.getClass().getSimpleName().equals("WiFiRuntimeException")) {
				WiFiRuntimeException runE = (WiFiRuntimeException) e;
				if (runE.getErrorCode() == ErrorCode.User_Login_Other) {
					map.put("loginOther", true);
					map.put("referer", referer);
					map.put("singleId", httpSession.getId());
					return map;
				}
			}
			ExceptionUtils.setExceptionMessage(e, map);
			// Any other failure marks the audit entry failed with the exception's message as its
			// description.
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			// error code 001 keeps its message; any other error moves it to errorTips.
			if (!"001".equals(map.get("errorCode"))) {
				map.put("errorTips", map.get("message"));
				map.remove("message");
			}
		}
		return map;
	}

	// Copies every attribute into a map first, because an invalidated session no longer allows its
	// attributes to be read. It then opens a session with a new id and restores them. The caller
	// must continue with the returned session, since calls on the old one fail after invalidate.
	private HttpSession renewSession(HttpServletRequest request, HttpSession oldSession) {
		Map<String, Object> attrs = new HashMap<String, Object>();
		Enumeration<?> names = oldSession.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			attrs.put(name, oldSession.getAttribute(name));
		}
		oldSession.invalidate();
		HttpSession newSession = request.getSession(true);
		for (Map.Entry<String, Object> entry : attrs.entrySet()) {
			newSession.setAttribute(entry.getKey(), entry.getValue());
		}
		return newSession;
	}

	// Date and date-time patterns come from PropertiesUtils for the session locale. When no styles
	// exist for that locale, the user keeps its earlier styles and locale string. The locale
	// string is language_country, for example "en_US". For the Locale.CHINESE fallback the country
	// is empty, giving "zh_".
	private void setUserSession(UserInfo user, HttpSession httpSession) {
		Locale selectLocale = (Locale) httpSession.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
		if (selectLocale == null)
			selectLocale = Locale.CHINESE;
		Map<String, String> localeDate = PropertiesUtils.getLocaleDateStyle(selectLocale);
		if (localeDate != null) {
			user.setDateStyle(localeDate.get(PropertiesUtils.MapPropertyDate));
			user.setDateTimeStyle(localeDate.get(PropertiesUtils.MapPropertyDateTime));
			user.setLocaleString(selectLocale.getLanguage() + "_" + selectLocale.getCountry());
		}
		// set current session.
		if (user.getProfile().getProfileId() != null) {
			UserProfile userProfile = userProfileService.getUserProfileById(user.getProfile().getProfileId());
			SessionUtils.setSessionAttr("USER_Profile", userProfile, httpSession);
			ContextContainer.setSessionUserProfile(userProfile);
		}
	}

	// Echoes the status parameter back as expiredCode with isExpired true. When the parameter is
	// absent, expiredCode is null.
	@RequestMapping(params = { "method=expireLog" })
	@ResponseBody
	public Map<String, Object> expireLog(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		map.put("isExpired", true);
		String status = request.getParameter("status");
		log.debug("user expired type:" + request.getParameter("status"));
		map.put("expiredCode", status);
		return map;
	}

	@RequestMapping(params = { "method=loginHtml" })
	public String loginHtml() {
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		if (userInfo != null) {
			return "/index.html";
		}
		return "login.html";
	}

	@RequestMapping(params = { "method=home" })
	public String indexHomePage() {
		return "/index.html";
	}

	@RequestMapping(params = { "method=noProfile" })
	@ResponseBody
	public Map<String, Object> noProfile() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", false);
		map.put("message", SpringUtils.getMessage("global.error.profile", null));
		return map;
	}

	@RequestMapping(params = { "method=getLanguage" })
	@ResponseBody
	public Map<String, Object> getLanguage() {
		Map<String, Object> map = new HashMap<String, Object>();
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		if (userInfo != null) {
			map.put("success", true);
			map.put("forward", "/userSession.do?method=home");
			return map;
		}
		try {
			map.put("success", true);
			ConfigSystem configSystem = usercustomeService.getUserConfigSystem();
			Map<String, Object> mapConfig = new HashMap<String, Object>();
			mapConfig.put("logo", PropertiesUtils.getPropertyValue(PropertiesUtils.KeyUserCustomeLogoImage));
			mapConfig.put("languages", getLanguages(configSystem));
			mapConfig.put("copyRight", SpringUtils.getMessage("system.copyright", null));
			map.put("title", SpringUtils.getMessage("system.title", null));
			map.put("config", mapConfig);
			return map;
		} catch (Throwable ex) {
			log.error(ex);
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(ex, map);
			// When the failure message shows the Hibernate session could not open and an IP change
			// is detected, the error message is replaced by the IP-change alarm.
			if (ex.getMessage() != null
					&& ex.getMessage().indexOf("Could not open Hibernate Session for transaction") >= 0) {
				if (NMSIPValidateService.ipChanged()) {
					map.put("message", SpringUtils.getMessage("global.ip.change.alarm", null));
				}
			}
			return map;
		}
	}

	// Login forms keyed by the locale string as sent, for example "en_US". A form is built once
	// per key and reused afterwards. An entry is stored only after all its labels are set.
	private Map<String, FormMo> mapLoginForms = new HashMap<String, FormMo>();

	@RequestMapping(params = { "method=getLoginForm" })
	@ResponseBody
	public Map<String, Object> getLoginForm(@RequestParam("locale") String locale) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		if (userInfo != null) {
			map.put("success", true);
			map.put("forward", "/userSession.do?method=home");
			return map;
		}
		try {
			// The checks run in this order and each one overwrites alarmMsg, so a restore alarm
			// wins over a backup alarm, which wins over an IP change.
			if (NMSIPValidateService.ipChanged()) {
				map.put("alarmMsg", SpringUtils.getMessage("global.ip.change.alarm", null));
			}
			if (NMS300Handle.isBackupTransfer()) {
				map.put("alarmMsg", SpringUtils.getMessage("global.system.backup.alarm", null));
			}
			if (NMS300Handle.isRestoreTransfer()) {
				map.put("alarmMsg", SpringUtils.getMessage("global.system.restore.alarm", null));
			}
			// A cached form is reused, but the section is fetched again on every call.
			if (mapLoginForms.containsKey(locale)) {
				map.put("form", mapLoginForms.get(locale));
				map.put("section", ParseSectionConfig.getSectionByConfig("userLogin"));
				return map;
			}
			// The locale must have the form language_country. "en" alone has no lgs[1] and throws,
			// which the catch turns into an error reply. Parts after the second, as in "en_US_x",
			// are ignored.
			String[] lgs = locale.split("_");
			String language = lgs[0];
			String country = lgs[1];
			Locale local = new Locale(language, country);
			FormMo from = ParseFormConfigXml.getRefresh("loginFrom");
			for (FormGridsMo grid : from.getGrids()) {
				List<TableFormMo> listFroms = grid.getTbody();
				// Each field's key selects the message label.login.<key> in the requested locale.
				// The remember field gets it as text and has its value cleared, and every other
				// field gets it as label.
				for (TableFormMo loginField : listFroms) {
					if (loginField.getKey().equals("remember")) {
						loginField.setValue(null);
						loginField.setText(
								SpringUtils.getMessage("label.login." + loginField.getKey(), local, null));
					} else {
						loginField.setLabel(SpringUtils.getMessage("label.login." + loginField.getKey(), local,
								null));
					}
				}
				grid.setLocale(local);
				grid.setCaption(null);
			}
			mapLoginForms.put(locale, from);
			map.put("form", from);
			map.put("section", ParseSectionConfig.getSectionByConfig("userLogin"));
			return map;
		} catch (Throwable ex) {
			log.error(ex);
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	// Sets the message locale from the session, en_US by default, before any message is resolved.
	// It fails with msg1 for an unknown user, msg2 when the user has no email, and msg3 when no
	// sender agent or agent address is configured.
	@RequestMapping(params = { "method=getPassword" })
	@ResponseBody
	public Map<String, Object> getPassword(@RequestParam("userName") String userName, HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		Locale selectLocale = (Locale) httpSession.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
		if (selectLocale == null)
			selectLocale = new Locale("en", "US");
		ContextContainer.setSessionlocal(selectLocale);

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			UserInfo userInfo = userService.getByUserName(userName);
			if (userInfo == null) {
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("password.operate.msg1", null));
				return map;
			}
			if (org.hibernate.tool.hbm2x.StringUtils.isEmpty(userInfo.getEmail())) {
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("password.operate.msg2", null));
				return map;
			}
			ConfigAgentEmail agent = adminConfigService.getUserSystemAgentEmail();
			if (agent == null || org.hibernate.tool.hbm2x.StringUtils.isEmpty(agent.getEmailAddress())) {
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("password.operate.msg3", null));
				return map;
			}
			try {
				ConfigSystem config = adminConfigService.getUserConfigSystem();
				MailSenderInfo info = new MailSenderInfo();
				info.setMailServerHost(agent.getEmailServer());
				info.setMailServerPort(agent.getEmailPort());
				info.setUserName(agent.getEmailAddress());
				// When the system config has a salt, the stored agent mail password is decrypted
				// with it. Otherwise it is used as stored.
				if (StringUtils.isEmpty(config.getSalt())) {
					info.setPassword(agent.getEmailPassword());
				} else {
					info.setPassword(AESSaltEncryptUtil.decrypt(agent.getEmailPassword(),
							SecretConstant.AESServerKey, config.getSalt()));
				}
				info.setFromAddress(agent.getEmailAddress());
				info.setValidate(true);
				info.setToAddress(userInfo.getEmail());
				info.setSubject(SpringUtils.getMessage("password.operate.subject", null));
				if (StringUtils.isNotEmpty(userInfo.getSalt())) {
					info.setContent(SpringUtils.getMessage("password.operate.content",
							new Object[] { userName, AESSaltEncryptUtil.decrypt(userInfo.getPassword(),
									SecretConstant.AESServerKey, userInfo.getSalt()) }));
				} else {
					info.setContent(SpringUtils.getMessage("password.operate.content",
							new Object[] { userName, userInfo.getPassword() }));
				}
				// msg5 reports a sent mail. A send that returns false and any error while building
				// or sending both end in msg4 with success false.
				boolean bool = SimpleMailSender.sendTextMail(info);
				if (bool) {
					map.put("success", true);
					map.put("message", SpringUtils.getMessage("password.operate.msg5", null));
				} else {
					map.put("success", false);
					map.put("message", SpringUtils.getMessage("password.operate.msg4", null));
				}
			} catch (Throwable ex) {
				log.error(ex);
				if (PropertiesUtils.getSystemDebug()) {
					ex.printStackTrace();
				}
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("password.operate.msg4", null));
			}
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	// Needs a signed-in user and profile in ContextContainer. Without a user,
	// userInfo.getUserName() throws and the catch returns an error map.
	@RequestMapping(params = { "method=getProfile" })
	@ResponseBody
	public Map<String, Object> getUserProfile() {
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String userName = userInfo.getUserName();
			boolean isSuperUser = PropertiesUtils.isSuperUserName(userName, false);
			UserProfile userProfile = ContextContainer.getSessionUserProfile();
			Map<String, Object> mapUser = new HashMap<String, Object>();
			mapUser.put("name", userName);
			mapUser.put("isSuper", isSuperUser);
			mapUser.put("email", userInfo.getEmail());
			mapUser.put("language", ContextContainer.getSessionlocal().toString());
			Map<String, Object> mapProfilie = new HashMap<String, Object>();
			mapProfilie.put("read", userProfile.getReadProfiles());
			mapProfilie.put("write", userProfile.getWriteProfiles());
			mapUser.put("profile", mapProfilie);
			// A user named admin in any letter case whose stored password equals the result of
			// encrypting "admin" with that user's salt is reported with initialized "0", whatever
			// its stored flag is.
			if (userInfo.getUserName().equalsIgnoreCase("admin") && userInfo.getPassword().equals(AESSaltEncryptUtil.encrypt("admin", SecretConstant.AESServerKey, userInfo.getSalt()))) {
				mapUser.put("initialized", "0");
			} else {
				mapUser.put("initialized", userInfo.getInitialized());
			}
			Map<String, Object> mapFormat = new HashMap<String, Object>();
			mapFormat.put("date", userInfo.getDateStyle());
			mapFormat.put("dateTime", userInfo.getDateTimeStyle());
			mapUser.put("format", mapFormat);
			mapUser.put("date", DateUtils.getStringTimeByPattern(null, DateUtils.DATE_TYPE_MMDDYYYYHHMI) + ":00");
			map.put("success", true);
			map.put("user", mapUser);
			map.put("version", PropertiesUtils.getPropertyValue("system.js.version.compressed"));
			map.put("config", setOtherConfigs());
			map.put("title", SpringUtils.getMessage("system.title", null));
		} catch (Throwable ex) {
			log.error(ex);
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	// Holds one map for all callers. The lookup lists below are filled only on the first call,
	// while severity, chart and polling entries are rewritten on every call, so each caller
	// receives the same map object.
	private Map<String, Object> mapConfig = null;

	@SuppressWarnings("unchecked")
	private Map<String, Object> setOtherConfigs() throws WiFiException {
		if (mapConfig == null) {
			mapConfig = new HashMap<String, Object>();
			PropertyCache cache = PropertyCache.getPropertyCache();
			mapConfig.put("auditLogCategory", cache.getProperty("auditlog.categorys"));
			mapConfig.put("auditLogStatus", cache.getProperty("auditlog.status"));
			mapConfig.put("deviceStatus", cache.getProperty("device.status"));
			mapConfig.put("deviceGroupType", cache.getProperty("device.groupType"));
			mapConfig.put("enable", cache.getProperty("alert.enable"));
			mapConfig.put("acknowledge", cache.getProperty("alert.acknowledge"));
			mapConfig.put("deviceType", cache.getProperty("device.deviceType.all"));
			mapConfig.put("deviceTypeAll", cache.getContainAllProperty("device.deviceType"));
			mapConfig.put("alertType", cache.getProperty("alert.type"));
			mapConfig.put("jobStatus", cache.getProperty("job.status"));
			mapConfig.put("executeStatus", cache.getProperty("job.execute.status"));
			mapConfig.put("discoverStatus", cache.getProperty("job.discover.status"));
			mapConfig.put("jobBusinessType", cache.getProperty("job.business.type"));
			mapConfig.put("notifyBusinessType", cache.getProperty("notify.business.type"));
			mapConfig.put("configFileType", cache.getProperty("config.file.fileType"));
			mapConfig.put("protocol", cache.getProperty("credential.snmp.version"));
			mapConfig.put("maxIpLength", 65536);
			mapConfig.put("readStatus", cache.getProperty("job.read"));
			mapConfig.put("managedType", cache.getProperty("device.managedBy"));
			mapConfig.put("jobSchedule", cache.getProperty("job.schedule"));
			mapConfig.put("yesOrNo", cache.getProperty("select.yes"));
			mapConfig.put("registrationStatus", cache.getProperty("admin.license"));
			mapConfig.put("stackMStatus", cache.getProperty("stack.management.status"));
			mapConfig.put("stackStatus", cache.getProperty("stack.status"));
		}
		mapConfig.put("severity", usercustomeService.getUserSeverityColors());
		// chart settings come from the database when defined, otherwise from the cached defaults.
		ConfigSystem confitSystem = usercustomeService.getUserConfigSystem();
		// Only chartInterval decides the branch, and chartNumber is then taken from the database
		// as it is.
		if (confitSystem != null && confitSystem.getChartInterval() != null) {
			mapConfig.put("chartInterval", confitSystem.getChartInterval());
			mapConfig.put("chartNumber", confitSystem.getChartNumber());
		} else {
			// Each default uses the first value of its cached property list, parsed as an integer.
			// A non-numeric value throws NumberFormatException, which reaches getUserProfile's
			// catch.
			mapConfig.put("chartInterval", Integer.valueOf(PropertyCache.getPropertyCache().getProperty("chart.realtime.intervals").get(0).getValue()));
			mapConfig.put("chartNumber", Integer.valueOf(PropertyCache.getPropertyCache().getProperty("chart.realtime.numbers").get(0).getValue()));
		}
		// page polling time.
		mapConfig.put("polling", usercustomeService.getUseRefreshTime());
		return mapConfig;
	}

	// Pairs comma-separated language codes with labels by position. Codes beyond the label count
	// get "unDefined", and extra labels are dropped. For example, codes "en_US,zh_CN,ja_JP" with
	// labels "English,Chinese" give en_US/English, zh_CN/Chinese and ja_JP/unDefined.
	private List<PropertyMo> getLanguages(ConfigSystem configSystem) {
		String languages = PropertiesUtils.getSystemLanguage();
		String languageLabels = PropertiesUtils.getSystemLanguageLabel();
		String[] languageStr = languages.split(",");
		String[] languageLabs = languageLabels.split(",");
		List<PropertyMo> language = new ArrayList<PropertyMo>();
		int i = 0;
		int size = languageLabs.length;
		for (String languageCode : languageStr) {
			String label = null;
			if (size <= i) {
				label = "unDefined";
			} else
				label = languageLabs[i++];
			language.add(new PropertyMo(languageCode, label));
		}
		return language;
	}
}
