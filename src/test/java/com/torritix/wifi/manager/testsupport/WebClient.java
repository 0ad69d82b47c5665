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

/**
 * One browser session on the TestWebApp: keeps its JSESSIONID cookie, sends requests as the
 * pages' scripts do (form POST, X-Requested-With) and follows the app's redirects.
 */
public class WebClient {

	private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private String sessionCookie;

	public WebClient() {
		TestWebApp.start();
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
		StringBuilder salt = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			salt.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
		}
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				(password + salt.substring(5, 15)).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.append(salt).toString();
	}

	private String request(String method, String path, String... params) throws Exception {
		String url = TestWebApp.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
		for (int redirects = 0; redirects < 5; redirects++) {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod(method);
			con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			if (sessionCookie != null) {
				con.setRequestProperty("Cookie", sessionCookie);
			}
			if ("POST".equals(method)) {
				StringBuilder form = new StringBuilder();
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
				method = "GET";
				continue;
			}
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			if (status != 200) {
				throw new IllegalStateException(status + " from " + url + ": " + body.toString("UTF-8"));
			}
			return body.toString("UTF-8");
		}
		throw new IllegalStateException("too many redirects from " + path);
	}
}
