package com.torritix.wifi.manager.testsupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Assert;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * One browser session on the TestWebApp: keeps its JSESSIONID cookie, sends requests as the
 * pages' scripts do (form POST, X-Requested-With) and follows the app's redirects.
 */
public class WebClient {

	private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Holds only the "JSESSIONID=value" part of the last such Set-Cookie. It stays null until the
	 * app sets one, and after that every request sends it.
	 */
	private String sessionCookie;

	public WebClient() {
		TestWebApp.start();
	}

	/**
	 * Discovers the SNMP device stand-in on 127.0.0.1:port as the pages do: an SNMP v2c credential
	 * (read "public", write "private") added on the credential page, then discover.do on that
	 * address with it, polled until the run ends. Returns the last result, with the new
	 * "credentialId" and the run's "workId" put in.
	 */
	public Map<String, Object> discoverStandIn(int port, long timeoutMillis) throws Exception {
		return discoverStandIn("127.0.0.1", port, timeoutMillis);
	}

	/** As discoverStandIn(port, timeoutMillis), for a stand-in on another loopback address. */
	public Map<String, Object> discoverStandIn(String ip, int port, long timeoutMillis) throws Exception {
		// Port and current millis keep the name unique across runs, because the credential id is
		// looked up by this name below.
		String name = "stand-in " + port + " " + System.currentTimeMillis();
		Map<String, Object> added = post("data/admin/credential.do?method=add", "name", name, "protocol", "1",
				"port", String.valueOf(port), "readCommunit", "public", "writeCommunit", "private", "timeout", "2",
				"retries", "0");
		Assert.assertEquals(added.toString(), Boolean.TRUE, added.get("success"));
		JdbcTemplate db = TestWebApp.db();
		// queryForObject fails on zero rows or on more than one, so a duplicate name would stop
		// the test here.
		String credentialId = String.valueOf(db.queryForObject(
				"select credentialId from system_credential where name = ?", Long.class, name));
		Map<String, Object> started = post("data/admin/discover.do?method=execute", "discoverType", "3",
				"singleIp", ip, "credentialSimple", credentialId, "icmpPing", "false", "remoteHostname",
				"false", "enableLldp", "false", "manageIcmpOnly", "false", "manageUnclassified", "false");
		Assert.assertEquals(started.toString(), Boolean.TRUE, started.get("success"));
		// The result path is polled with this workId, and cleanup deletes by it.
		Object workId = started.get("workId");
		Assert.assertNotNull(started.toString(), workId);
		Map<String, Object> result = waitForEnd("data/admin/discover.do?method=result&workId=" + workId, timeoutMillis);
		result.put("credentialId", credentialId);
		result.put("workId", workId);
		return result;
	}

	/**
	 * Removes what discoverStandIn left: the run's job and work rows (when workId is set) and the
	 * credential added for it (when credentialId is set).
	 */
	public void removeDiscovery(Object workId, String credentialId) throws Exception {
		JdbcTemplate db = TestWebApp.db();
		if (workId != null) {
			// Job rows are found through work_process, so they must go before the work_process
			// rows that point at them.
			db.update("delete from job_table where jobId in (select jobId from work_process where workId = ?)", workId);
			db.update("delete from work_discover where workId = ?", workId);
			db.update("delete from work_process where workId = ?", workId);
		}
		if (credentialId != null) {
			post("data/admin/credential.do?method=delete", "ids", credentialId);
		}
	}

	/** Polls a job's result path (first page) until its work process has an end time. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> waitForEnd(String resultPath, long timeoutMillis) throws Exception {
		// The deadline is fixed once. The app is always polled before the deadline is checked, so
		// a timeout of 0 still makes one request.
		for (long end = System.currentTimeMillis() + timeoutMillis;;) {
			Map<String, Object> result = post(resultPath, "start", "0", "limit", "10");
			Map<String, Object> work = (Map<String, Object>) result.get("workProcess");
			if (work != null && work.get("endTime") != null) {
				return result;
			}
			if (System.currentTimeMillis() > end) {
				// Assert.fail throws, so the loop ends only by returning or by an AssertionError.
				Assert.fail("the job did not end: " + result);
			}
			Thread.sleep(300);
		}
	}

	/**
	 * POSTs the name/value pairs to a path such as "userSession.do?method=getProfile" and returns
	 * the JSON reply.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> post(String path, String... params) throws Exception {
		return new ObjectMapper().readValue(request("POST", path, params), Map.class);
	}

	/** GET of a path, for pages; returns the body. */
	public String get(String path) throws Exception {
		return request("GET", path);
	}

	/**
	 * Logs in as login.html does, taking the user over from another live session (loginAgain) when
	 * the app reports one; returns the last reply.
	 */
	public Map<String, Object> login(String userName, String password) throws Exception {
		Map<String, Object> reply = post("userSession.do?method=login&locale=en_US", "userName", userName,
				"password", loginPassword(password), "referer", "");
		// loginOther means another live session holds this user. loginAgain with the returned
		// singleId takes that session over.
		if (Boolean.TRUE.equals(reply.get("loginOther"))) {
			reply = post("userSession.do?method=loginAgain", "singleId", String.valueOf(reply.get("singleId")),
					"referer", "");
		}
		return reply;
	}

	/**
	 * The password field login.html sends: hex SHA-256 of the UTF-8 password followed by
	 * characters 5..15 of a fresh 20-character salt, then the salt.
	 */
	public static String loginPassword(String password) throws Exception {
		// This gives 20 characters from a 62-character alphabet. substring(5, 15) takes indexes 5
		// to 14, which is 10 characters. The result is 64 hex digits plus the 20-character salt,
		// 84 characters in all.
		StringBuilder salt = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			salt.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
		}
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				(password + salt.substring(5, 15)).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff maps each byte to 0..255 so it prints as exactly two digits: byte -1 gives
			// "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.append(salt).toString();
	}

	private String request(String method, String path, String... params) throws Exception {
		// A leading slash is dropped, so "/x.do" and "x.do" both resolve under baseUrl.
		String url = TestWebApp.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
		// At most 5 requests are made. A chain that still redirects after that throws below.
		for (int redirects = 0; redirects < 5; redirects++) {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are followed here by hand so the cookie set on each hop is kept and sent
			// on the next one.
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod(method);
			// This marks the call as a page script's request. Without a session, the app answers
			// such a request with a redirect to the login.
			con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			if (sessionCookie != null) {
				con.setRequestProperty("Cookie", sessionCookie);
			}
			if ("POST".equals(method)) {
				StringBuilder form = new StringBuilder();
				// Parameters are taken in name/value pairs. A trailing name without a value is
				// dropped.
				for (int i = 0; i + 1 < params.length; i += 2) {
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8"))
							.append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int status = con.getResponseCode();
			// Cookies are read on every response, redirects included, so a session created before
			// a redirect is not lost.
			for (Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String cookie : header.getValue()) {
						if (cookie.startsWith("JSESSIONID=")) {
							sessionCookie = cookie.split(";")[0];
						}
					}
				}
			}
			if (status / 100 == 3) {
				// the app redirects to absolute paths of its own ("/userSession.do?...")
				url = new URL(new URL(url), con.getHeaderField("Location")).toString();
				// The follow-up request is a GET without a body, because parameters are written
				// only for POST.
				method = "GET";
				continue;
			}
			// getErrorStream may return null, and then the body is left empty.
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			// Any status other than 200 throws, including other 2xx codes, and the message carries
			// the body for diagnosis.
			if (status != 200) {
				throw new IllegalStateException(status + " from " + url + ": " + body.toString("UTF-8"));
			}
			return body.toString("UTF-8");
		}
		throw new IllegalStateException("too many redirects from " + path);
	}
}
