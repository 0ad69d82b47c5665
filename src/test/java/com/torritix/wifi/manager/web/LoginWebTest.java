/*
 * Drives login through the running test web app the way the pages do, with each WebClient acting
 * as one browser. A good login is followed by a profile request that must return the admin's name
 * and write rights. A wrong password must give no forward and an error tip, and the profile
 * request that follows must not succeed. The last test uses a bare HttpURLConnection, with no
 * session at all, to check where a script's request is redirected.
 */
package com.torritix.wifi.manager.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;

/** Login of the first admin of data.sql through userSession.do, as login.html and index.html do it. */
public class LoginWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void firstAdminLogsInAndGetsProfile() throws Exception {
		WebClient browser = new WebClient();
		Map<String, Object> login = browser.login("admin", "password");
		assertEquals(login.toString(), Boolean.TRUE, login.get("success"));
		// The forward is where the login page goes next; a prefix match allows further parameters
		// after method=home.
		assertTrue(login.toString(), ((String) login.get("forward")).startsWith("userSession.do?method=home"));

		Map<String, Object> profile = browser.post("userSession.do?method=getProfile");
		assertEquals(profile.toString(), Boolean.TRUE, profile.get("success"));
		Map<String, Object> user = (Map<String, Object>) profile.get("user");
		assertEquals("admin", user.get("name"));
		Map<String, Object> rights = (Map<String, Object>) user.get("profile");
		// The write entry is turned into text, so it passes whether it is a string or a list, as
		// long as it mentions admin.
		assertTrue(String.valueOf(rights.get("write")).contains("admin"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		WebClient browser = new WebClient();
		Map<String, Object> login = browser.login("admin", "not-the-password");
		assertEquals(login.toString(), Boolean.FALSE, login.get("success"));
		assertNull(login.get("forward"));
		assertNotNull(login.get("errorTips"));

		// no session was made: the profile request is sent back to the login
		Map<String, Object> profile = browser.post("userSession.do?method=getProfile");
		// Any reply that is not success true passes, whatever page or redirect the server sends
		// back, and it must carry no user.
		assertFalse(profile.toString(), Boolean.TRUE.equals(profile.get("success")));
		assertNull(profile.get("user"));
	}

	/** A page's script asking without a session is sent back to the login on this server ("/userSession.do?..."). */
	@Test
	public void ajaxRequestWithoutSessionIsRedirectedOnThisServer() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(TestWebApp.baseUrl() + "userSession.do?method=getProfile").openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read;
		// X-Requested-With marks the request as a script's call.
		con.setInstanceFollowRedirects(false);
		con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		assertEquals(302, con.getResponseCode());
		// Location may be relative, so it is resolved against the base URL before comparing; the
		// target must be this server's userSession.do, not another host.
		String target = new URL(new URL(TestWebApp.baseUrl()), con.getHeaderField("Location")).toString();
		assertTrue(target, target.startsWith(TestWebApp.baseUrl() + "userSession.do?"));
	}
}
