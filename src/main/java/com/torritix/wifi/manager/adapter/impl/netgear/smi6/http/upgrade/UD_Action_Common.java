package com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.SSLSocketClient;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1 = "v_2_3_1";
	private String v_2_2_1 = "v_2_2_1";
	private String paramReboot1 = "&v_1_1_1=1&v_1_1_2=2&&v_1_1_3=1&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=&v_1_3_31=&v_2_1_1=&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_3_2=CANCEL&v_1_3_1=APPLY";
	private String paramReboot2 = "&v_1_1_1=1&v_1_1_2=1&&v_1_1_3=1&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=&v_1_3_31=&v_2_1_1=&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_3_2=CANCEL&v_1_3_1=APPLY";
	private String Process_None = "None";
	private String Process_Starting = "Starting";
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";
	private String Process_Flash = "writing to flash";
	private String prefixLink = "/FileDownload.html";
	private String refer = null;
	private String originalHost = null;
	private String prefixVersion = "";

	private String Cus_Process_Success_Flag1 = "completed";
	private String Cus_Process_Success_Flag2 = "complete";
	public static String CUS_Exception_failedMessage = "File transfer failed. Please check firewall setting.";

	public UD_Action_Common() {
		loginUrl = "/base/cheetah_login.html";// base version
		upgradImageUrl = "/FileDownload.html/a1";// base version
		activeUrl = "/dualImageConfiguration.html/a1";// base version
		rebootUrl = "/deviceReboot.html/a1";// base version
	}

	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		refer = null;
		originalHost = null;
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		originalHost = host;
		host = host + ':' + credential.getPort();
		String token = getToken(currentProtocal + host, null, loginUrl);
		String[] params = token.split("___", 2);
		refer = currentProtocal
				+ ((credential.getPort().intValue() == 80 || credential.getPort().intValue() == 443) ? originalHost
						: host);
		// -- login --
		String sessionID = login(currentProtocal + host + prefixVersion + loginUrl,
				"pwd=" + credential.findPasswordEncode() + "&err_flag=0&err_msg=&submt=&CSRFToken=" + params[1], true,
				params[0]);
		sessionID += "; testcookie";

		HttpURLConnection connection = null;
		BufferedReader in = null;

		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		if (configFilePath.length() != 0) {
			configFilePath = configFilePath.replaceAll("/", "%2F");
		}

		Map<String, String> process = new HashMap<String, String>();
		List<String> list = new ArrayList<String>();
		refer = currentProtocal + ((credential.getPort().intValue() == 80 || credential.getPort().intValue() == 443)
				? originalHost
				: host) + prefixVersion + loginUrl;
		// --File Download Page--
		token = getToken(currentProtocal + host + prefixVersion + prefixLink, sessionID, upgradImageUrl);
		params = token.split("___", 2);
		refer = currentProtocal
				+ ((credential.getPort().intValue() == 80 || credential.getPort().intValue() == 443) ? originalHost
						: host)
				+ prefixVersion + prefixLink;

		String urlStr, param, paramRecurrent;
		Boolean first = true;
		try {
			// ----- Process single table -----
			urlStr = currentProtocal + host + prefixVersion + upgradImageUrl;

			String commonParam = "submit_flag=8&submit_target=FileDownload.html&err_flag=0&err_msg=&CSRFToken="
					+ params[1] + "&clazz_information=FileDownload.html";
			param = commonParam + "&v_1_15_1=" + addressType + "&v_1_21_2=Code" + "&v_1_21_2=Archive" + "&v_1_4_1="
					+ transferMode + "&v_1_5_1=" + addressType + "&v_1_6_1=" + tftpServerIP + "&v_1_13_1=" + configFilePath
					+ "&v_1_8_1=" + configFileName + "&v_1_9_3=Disable" + "&v_1_12_1=1" + "&v_1_2_2="
					+ imageType.toLowerCase() + "&v_1_9_1=" + imageType.toLowerCase() + "&v_1_18_1=APPLY";

			paramRecurrent = commonParam;

			first = true;
			while (true) {
				String responseContext = "";

				if (process.containsKey(v_2_4_1) || !first) {
					Thread.sleep(Thread_Time_Sleep_Restore);
					// ------ retry get the current status by using POST with params ------
					responseContext = runPost(urlStr, paramRecurrent, sessionID, CUS_Exception_failedMessage,
							MODULE_FILE_UPLOAD);

				} else {
					responseContext = runPost(urlStr, param, sessionID, CUS_Exception_failedMessage,
							MODULE_FILE_UPLOAD);

				}

				if (!StringUtils.isEmpty(responseContext)) {

					InputStream inputStream = new ByteArrayInputStream(responseContext.getBytes());
					in = new BufferedReader(new InputStreamReader(inputStream));

					try {
						process = checkResonse(in, list, printFlag);
					} catch (Throwable ex) {
						throwExceptionByCustom(ex, CUS_Exception_failedMessage, MODULE_FILE_UPLOAD);
					}

					in.close();
					in = null;
				} else {

					first = false;
				}

				if (process.containsKey(v_2_4_1) && (process.get(v_2_4_1).equalsIgnoreCase(Process_Starting)
						|| (process.get(v_2_4_1).equalsIgnoreCase(Process_Flash)))) {
					// transfer still in progress, keep polling
					continue;
				} else {
					// Break while loop

					// Check content: the last status must be a known progress or success state.
					for (int i = 0; i < list.size(); i++) {

						if (list.size() - 1 == i) {
							if (list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0
									&& list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0
									&& list.get(i).toLowerCase().indexOf(Process_Flash) < 0
									&& list.get(i).toLowerCase().indexOf(Cus_Process_Success_Flag1) < 0
									&& list.get(i).toLowerCase().indexOf(Cus_Process_Success_Flag2) < 0) {
								throwExceptionByCustom(CUS_Exception_failedMessage);
							}
						}

					}
					break;
				}
			}
			// -------- activate --------
			refer = currentProtocal
					+ ((credential.getPort().intValue() == 80 || credential.getPort().intValue() == 443) ? originalHost
							: host)
					+ prefixVersion + upgradImageUrl;
			prefixLink = "/dualImageConfiguration.html";
			token = getToken(currentProtocal + host + prefixVersion + prefixLink, sessionID, activeUrl);
			params = token.split("___", 2);
			refer = currentProtocal
					+ ((credential.getPort().intValue() == 80 || credential.getPort().intValue() == 443) ? originalHost
							: host)
					+ prefixVersion + prefixLink;

			String activeParam = "v_4_1_1=" + imageType.toLowerCase() + "&" + "v_4_5_1=" + imageType.toLowerCase() + "&"
					+ "v_3_1_3=7&" + "v_4_2_1=&" + "v_2_1_6=APPLY&" + "v_4_3_1=Enable&" + "v_4_3_1=on&" + "v_4_3_2=TRUE&"
					+ "1.0.2.gecb66=on&" + "1.0.2.v_1_2_1=1&" + "1.0.2.v_1_2_2=" + imageType.toLowerCase() + "&"
					+ "1.0.2.v_1_2_4=TRUE&" + "1.0.2.v_1_2_5=&" + "submit_flag=8&" + "CSRFToken=" + params[1] + "&"
					+ "submit_target=dualImageConfiguration.html&" + "err_flag=0&" + "err_msg=&"
					+ "clazz_information=dualImageConfiguration.html&" + "v_2_1_4=APPLY&" + "v_4_1_2=1";
			runPost(currentProtocal + host + prefixVersion + activeUrl, activeParam, sessionID,
					Exception_activeFailedMessage, MODULE_UPGRADE_ACTIVE, readTimeout, connectTimeout);
			// -------- reboot --------
			refer = currentProtocal
					+ ((credential.getPort().intValue() == 80 || credential.getPort().intValue() == 443) ? originalHost
							: host)
					+ prefixVersion + activeUrl;
			prefixLink = "/deviceReboot.html";
			token = getToken(currentProtocal + host + prefixVersion + prefixLink, sessionID, rebootUrl);
			params = token.split("___", 2);
			refer = currentProtocal
					+ ((credential.getPort().intValue() == 80 || credential.getPort().intValue() == 443) ? originalHost
							: host)
					+ prefixVersion + prefixLink;
			runPost(currentProtocal + host + prefixVersion + rebootUrl, "CSRFToken=" + params[1] + paramReboot1,
					sessionID, Exception_rebootFailedMessage, MODULE_DEVICE_REBOOT);
			runPost(currentProtocal + host + prefixVersion + rebootUrl, "CSRFToken=" + params[1] + paramReboot2,
					sessionID, Exception_rebootFailedMessage, MODULE_DEVICE_REBOOT);

		} catch (Throwable ex) {
			throwExceptionByCustom(ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}

		}
		return list;
	}

	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag)
			throws Exception {
		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}

				String line = s;
				s = s.toLowerCase();
				if (s.indexOf("name=" + v_2_4_1) >= 0) {
					transferParamFromResponseTD(s, v_2_4_1, map);
				}

				if (s.indexOf("name=" + v_2_3_1) >= 0) {
					transferParamFromResponseTD(s, v_2_3_1, map);
				}

				if (s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0) {
					processLabel = transferParamFromResponseSpecial(s, Response_Upload_Status, map);
				}

				if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {
					String flag = transferParamFromResponseTag(line, Response_Err_Flag, map);
					if (flag.equals("1")) {
						error_flag = true;
					}
				} else if ((s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0) && error_flag == true) {
					String msg = transferParamFromResponseTag(line, Response_Err_Msg, map);
					log.error("upgrade error info with Smi6 : " + msg);
					throw new Exception(msg);
				}

			}

			if (StringUtils.isNotEmpty(processLabel) && process != null) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel)) {
						process.add(processLabel);
					}
				} else {
					process.add(processLabel);
				}

			}
		} catch (Exception ex) {
			throw ex;
		}
		return map;
	}

	private String transferParamFromResponseSpecial(String html, String param, Map<String, String> map) {
		String flag = "";
		if (html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0) {
			flag = html.substring(html.indexOf(
					"<td class='font10bold spacer40percent' width='157' align='center' nowrap>")
					+ "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
		} else {
			flag = html;
		}

		if (flag.indexOf(">") >= 0) {
			flag = flag.substring(flag.indexOf(">") + ">".length());
		}

		if (flag.indexOf("<") >= 0) {
			flag = flag.substring(0, flag.indexOf("<"));
		}

		flag = flag.trim();
		flag = flag.replaceAll("\"", "");

		map.put(param, flag);
		return flag;
	}

	private String getToken(String url, String session, String link) throws Exception {
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrl(url, session);
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String cookieHeader = getCookie(connection);
			Map<String, String> map = new HashMap<>();
			Boolean flag = false;
			String s;

			while ((s = in.readLine()) != null) {
				generatePrefixVersion(s);
				if (s.toLowerCase().contains(("ACTION=\"" + prefixVersion + link).toLowerCase())) {
					flag = true;
					continue;
				} else if (flag && s.indexOf("CSRFToken") >= 0) {
					return cookieHeader + "___" + transferParamFromResponseTag(s, "CSRFToken", map);
				}
			}
			throw new Exception("Failed to load CSRF Token.");
		} catch (Throwable ex) {
			throwExceptionByCustom(ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
				if (in != null) {
					in.close();
				}
				connection = null;
				in = null;
			}
		}
		return "";
	}

	protected String transferParamFromResponseTag(String html, String param, Map<String, String> map) {
		String flag = html.substring(html.indexOf("VALUE=") + "VALUE=".length());
		flag = flag.trim();
		if (flag.endsWith(">")) {
			flag = flag.substring(0, flag.length() - 1);
		}
		flag = flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}

	public String login(String loginUrl, String param, boolean sessionCheck, String sessionId) throws Exception {
		String logoutUrl = null;
		String logoutParam = null;
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			// create connection
			connection = createUrl(urlStr, param, sessionId, null, "POST");
			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				sessionID = getCookie(connection);
				try {
					checkResonse(in, null, printFlag);
				} catch (Throwable ex) {
					multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl, logoutParam);
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
		if (sessionCheck && StringUtils.isEmpty(sessionID)) {
			logCredential(loginUrl, param);
			throwExceptionByCustom(Exception_loginMessage);
		}
		return sessionID;

	}

	public String runPost(String urlPath, String param, String sessionID, String message, String module)
			throws Exception {
		return runPost(urlPath, param, sessionID, message, module, null, null);
	}

	@SuppressWarnings("deprecation")
	public String runPost(String urlPath, String param, String sessionID, String message, String module, Integer read,
			Integer connect) throws Exception {
		OkHttpClient client;
		try {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			if (read != null && connect != null) {
				builder.connectTimeout(connect.intValue(), TimeUnit.SECONDS)
						.readTimeout(read.intValue(), TimeUnit.SECONDS);
			}
			builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager());
			builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
			client = builder.build();
			MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
			RequestBody body = RequestBody.create(mediaType, param);
			Request request = new Request.Builder().url(urlPath).post(body)
					.addHeader("cache-control", "no-cache")
					.addHeader("content-type", "application/x-www-form-urlencoded").addHeader("cookie", sessionID)
					.addHeader("host", originalHost).addHeader("origin", currentProtocal + originalHost)
					.addHeader("referer", refer).build();
			Response response = client.newCall(request).execute();
			return response.body().string();
		} catch (Throwable ex) {
			// timeouts are tolerated and yield an empty response
			if (ex.getMessage() == null || !ex.getMessage().toLowerCase().contains("time")) {
				throwExceptionByCustom(ex, message, module);
			}

		}
		return "";
	}

	@Override
	public void setCommonHeader(HttpURLConnection connection, String urlPath, String sessionID) throws Throwable {
		super.setCommonHeader(connection, urlPath, sessionID);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestProperty("Origin", currentProtocal + originalHost);
		connection.setRequestProperty("Host", originalHost);
		if (refer != null) {
			connection.setRequestProperty("Referer", refer);
		}
	}

	private String getCookie(HttpURLConnection connection) {
		Map<String, List<String>> headers = connection.getHeaderFields();
		Map<String, List<String>> newheaders = new HashMap<String, List<String>>();
		for (String key : headers.keySet()) {
			if (StringUtils.isNotEmpty(key) && key.equalsIgnoreCase("set-cookie")) {
				newheaders.put(key.toLowerCase(), headers.get(key));
			}
		}
		List<String> cookieAttr = newheaders.get("set-cookie");
		if (cookieAttr != null && cookieAttr.size() != 0) {

			String SID = null, SIDSSL = null;
			if (cookieAttr.size() > 1) {

				for (String value : cookieAttr) {
					if (value.toLowerCase().contains("sid=")) {
						int index = value.indexOf(";");
						if (index >= 0) {
							SID = value.substring(0, index);
						}
					} else if (value.toLowerCase().contains("sidssl=")) {
						int index = value.indexOf(";");
						if (index >= 0) {
							SIDSSL = value.substring(0, index);
						}
					}
				}
				if (connection.getURL().getProtocol().toLowerCase().contains("https")) {
					return SIDSSL != null ? SIDSSL : SID;
				}
				return SID;

			} else {
				int index = cookieAttr.get(0).indexOf(";");

				if (index >= 0) {
					return cookieAttr.get(0).substring(0, index);
				}
			}
		}
		return null;

	}

	private void generatePrefixVersion(String lineData) {
		if (StringUtils.isEmpty(prefixVersion)) {
			if (lineData.toLowerCase().contains(("ACTION=\"/v1" + loginUrl).toLowerCase())) {
				prefixVersion = "/v1";
			}

			if (lineData.toLowerCase().contains(("ACTION=\"/v2" + loginUrl).toLowerCase())) {
				prefixVersion = "/v2";
			}

			if (lineData.toLowerCase().contains(("ACTION=\"/v3" + loginUrl).toLowerCase())) {
				prefixVersion = "/v3";
			}
			if (lineData.toLowerCase().contains(("ACTION=\"/v4" + loginUrl).toLowerCase())) {
				prefixVersion = "/v4";
			}
			if (lineData.toLowerCase().contains(("ACTION=\"/v5" + loginUrl).toLowerCase())) {
				prefixVersion = "/v5";
			}
		}
	}

}
