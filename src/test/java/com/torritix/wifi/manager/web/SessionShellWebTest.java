/*
 * Each test drives one request of the page shell through a WebClient and checks the answer against
 * the database, the session cache bean or the deployed files. Tests that change shared state read
 * the old values first and write them back in a finally block, so later tests see the same data.
 * This shared state is the admin user's basic fields, the system alert columns and the sessions in
 * the cache. The open helper makes raw connections for header and image checks, and session builds
 * UserInfo objects that go straight into the UserSessionCache bean.
 */
package com.torritix.wifi.manager.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The page shell's own requests: drop-down children, the basic info widget, the session cookie,
 * deleting a login IP, the alert sound and level, the login page's languages and the default
 * banner and logo.
 */
public class SessionShellWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void childrenFollowTheParentValue() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		// One property is asked for its children under two parent values and one unknown value.
		// The unknown parent must still return a list key, empty, because the cast and isEmpty
		// below would fail on a missing key.
		Map<String, Object> ping = browser.post("property.do?method=getChilds&property=wifi.monitor&parentValue=device_icmp_ping");
		Map<String, Object> port = browser.post("property.do?method=getChilds&property=wifi.monitor&parentValue=device_interface");
		assertEquals("packet_loss", ((List<Map<String, Object>>) ping.get("list")).get(0).get("value"));
		List<Map<String, Object>> portChildren = (List<Map<String, Object>>) port.get("list");
		// The reply's toString is the failure message, so a wrong count shows the whole answer.
		assertEquals(port.toString(), 4, portChildren.size());
		assertEquals("interface_used_in", portChildren.get(0).get("value"));
		Map<String, Object> none = browser.post("property.do?method=getChilds&property=wifi.monitor&parentValue=no_such");
		assertTrue(none.toString(), ((List<?>) none.get("list")).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void basicInfoAnswersWhatSaveBasicStored() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		// The fields as they were before the save are kept for the finally block, which writes
		// them back with SQL.
		Map<String, Object> before = (Map<String, Object>) browser.post("data/user/info.do?method=getBasic").get("data");
		assertEquals(before.toString(), "admin", before.get("userName"));
		// The phone suffix comes from the clock so an earlier run's value cannot match by chance.
		// For example, millis 1700000012345 gives 12345 and the phone 555-12345; there is no zero
		// padding, so a remainder of 42 gives 555-42.
		String telphone = "555-" + System.currentTimeMillis() % 100000;
		try {
			assertEquals(Boolean.TRUE, browser.post("data/user/info.do?method=saveBasic", "firstName",
					"Basic", "lastName", "Info", "email", "basic@example.com", "telphone", telphone).get("success"));
			// getBasic is read again after the save, and it must report success, carry a form
			// entry and return the four saved values in data.
			Map<String, Object> basic = browser.post("data/user/info.do?method=getBasic");
			assertEquals(basic.toString(), Boolean.TRUE, basic.get("success"));
			assertNotNull(basic.get("form"));
			Map<String, Object> data = (Map<String, Object>) basic.get("data");
			assertEquals("Basic", data.get("firstName"));
			assertEquals("Info", data.get("lastName"));
			assertEquals("basic@example.com", data.get("email"));
			assertEquals(telphone, data.get("telphone"));
		} finally {
			// Runs even when an assertion fails, and puts the four captured fields back on the
			// admin row.
			TestWebApp.db().update(
					"update user_info set firstName = ?, lastName = ?, email = ?, telphone = ? where userName = 'admin'",
					before.get("firstName"), before.get("lastName"), before.get("email"), before.get("telphone"));
		}
	}

	@Test
	public void sessionCookieIsForTheWholeSite() throws Exception {
		new WebClient();
		HttpURLConnection con = open("data/getPage.do?method=monitorHomeAlert");
		List<String> cookies = new ArrayList<String>();
		// Every Set-Cookie header is collected, since a reply can carry several, and names are
		// compared ignoring case. The status line's null key simply fails equalsIgnoreCase.
		for (Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				cookies.addAll(header.getValue());
			}
		}
		con.disconnect();
		assertFalse("no session cookie", cookies.isEmpty());
		for (String cookie : cookies) {
			// Spaces are removed so "; Path=/" and ";Path=/" both match. The path must be exactly
			// / in the middle or at the end, so a cookie scoped to a subpath such as /data fails.
			assertTrue(cookie, cookie.replace(" ", "").contains(";Path=/;") || cookie.replace(" ", "").endsWith(";Path=/"));
		}
	}

	@Test
	public void deletingALoginIpFiresTheSessionsFromIt() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		// The last octet is 1 to 250, taken from the clock; millis 1700000000123 give 123 % 250 =
		// 123, so the address ends in .124.
		String ip = "192.0.2." + (1 + System.currentTimeMillis() % 250);
		UserSessionCache sessions = (UserSessionCache) TestWebApp.rootContext().getBean("userSessionCache");
		// Two sessions from the same address start with different flags, loginFired_2 and
		// loginFired_0, and are added to the cache keyed by their session ids.
		UserInfo takenOver = session("taken-over " + ip, ip, WiFiConstants.loginFired_2);
		UserInfo active = session("active " + ip, ip, WiFiConstants.loginFired_0);
		sessions.addUserSession(takenOver.getSessionId(), takenOver);
		sessions.addUserSession(active.getSessionId(), active);
		try {
			// The address is added as a login IP first and its generated id read back, because
			// logIpClear takes ids rather than addresses.
			assertEquals(Boolean.TRUE, browser.post("data/admin/loginIp.do?method=logIpAdd", "ipAddress", ip).get("success"));
			JdbcTemplate db = TestWebApp.db();
			Long id = db.queryForObject("select id from config_login_ip where ipAddress = ?", Long.class, ip);
			assertEquals(Boolean.TRUE, browser.post("data/admin/loginIp.do?method=logIpClear", "loginIps", String.valueOf(id))
					.get("success"));
			// The objects checked are the ones handed to the cache, so these pass only if clearing
			// the IP set loginFired_1 on those cached instances, whatever flag each started with.
			assertEquals(WiFiConstants.loginFired_1, takenOver.getLogFired());
			assertEquals(WiFiConstants.loginFired_1, active.getLogFired());
		} finally {
			// The two added sessions are removed even when the login IP steps fail, so they do not
			// stay in the shared cache.
			sessions.removeUserSession(takenOver.getSessionId());
			sessions.removeUserSession(active.getSessionId());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void alertSoundAndLevelAreTheSavedOnes() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = TestWebApp.db();
		// Both system columns are read with SQL for the finally block. The sound flag is also
		// captured from monitorHomeAlert, so that it can be put back by the same action that
		// changes it.
		Map<String, Object> system = db.queryForMap(
				"select severitySound, severityEnable from config_system where tenantId is null");
		Object sound = browser.post("data/getPage.do?method=monitorHomeAlert").get("sound");
		try {
			// Sound is switched off and the level set to 1 with empty audio names.
			// monitorHomeAlert must then report these as the strings "0" and "1".
			browser.post("data/user/custome.do?method=saveSoundEnable", "sound", "0");
			browser.post("data/user/custome.do?method=saveAlertAudio", "level", "1", "audio1", "", "audio2", "",
					"audio3", "");
			Map<String, Object> alert = browser.post("data/getPage.do?method=monitorHomeAlert");
			assertEquals(alert.toString(), "0", alert.get("sound"));
			assertEquals(alert.toString(), "1", ((Map<String, Object>) alert.get("summary")).get("level"));
		} finally {
			// The sound is restored through the page first, then both columns are rewritten by
			// SQL, which also undoes what saveAlertAudio changed.
			browser.post("data/user/custome.do?method=saveSoundEnable", "sound", String.valueOf(sound));
			db.update("update config_system set severitySound = ?, severityEnable = ? where tenantId is null",
					system.get("severitySound"), system.get("severityEnable"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void offeredLanguagesHaveTheirMessagesAndTheLogoIsShipped() throws Exception {
		WebClient browser = new WebClient();
		// No login happens before this call, so getLanguage must answer a client that has no
		// session.
		Map<String, Object> config = (Map<String, Object>) browser.post("userSession.do?method=getLanguage").get("config");
		List<Map<String, Object>> languages = (List<Map<String, Object>>) config.get("languages");
		assertFalse(languages.isEmpty());
		for (Map<String, Object> language : languages) {
			// Each offered language needs three message files under WEB-INF/messages of the system
			// path; a value en needs list_en.xml, page_en.xml and wifi_java_en.xml.
			for (String messages : new String[] { "list_", "page_", "wifi_java_" }) {
				File file = new File(PropertiesUtils.getSystemPath(), "WEB-INF/messages/" + messages + language.get("value") + ".xml");
				assertTrue(file.toString(), file.isFile());
			}
		}
		String banner = PropertiesUtils.getPropertyValue(PropertiesUtils.KeyUserCustomeBannerImage);
		// The logo from the reply and the configured banner are both fetched relative to the base
		// URL. Redirects are not followed, so a redirect gives a code other than 200, and
		// ImageIO.read returns null for a body that is not a readable image.
		for (String image : new String[] { (String) config.get("logo"), banner }) {
			HttpURLConnection con = open(image);
			assertEquals(image, 200, con.getResponseCode());
			assertNotNull(image, ImageIO.read(con.getInputStream()));
		}
	}

	/**
	 * Builds a URL from the app's base URL and the path, and turns off redirect following so
	 * callers see the server's first answer.
	 */
	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(TestWebApp.baseUrl() + path).openConnection();
		con.setInstanceFollowRedirects(false);
		return con;
	}

	/**
	 * The user name doubles as the session id, so names passed in must differ for the sessions to
	 * sit under separate keys.
	 */
	private static UserInfo session(String userName, String ip, int logFired) {
		UserInfo user = new UserInfo();
		user.setUserName(userName);
		user.setSessionId(userName);
		user.setLoginIp(ip);
		user.setLogFired(logFired);
		return user;
	}
}
