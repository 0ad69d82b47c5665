/*
 * Discovers a gateway's settings through its web admin interface. discovery picks a credential,
 * logs in with a form post to get a session, then reads the discovery page and the SNMP system
 * page with that session and merges what each yields into one map. extractionData buffers a whole
 * page, parses it with jsoup and applies each mapping entry configured for a fixed model key and a
 * business key through extractionDataField. That method finds an element by label text, name or id
 * and can translate its value through the entry's children. checkResonse scans a login reply line
 * by line for the device's error markers and turns them into exceptions.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.http.discovery;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.comm.xml.ParseHttpDataMappingConfigXml;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DC_Action_Common extends CommonDiscoveryAction {
	// https://IP/wan1_setup.htm web wan匹配配置
	private String wan1Setup = "/wan1_setup.htm";

	// https://IP/wan_mode.htm web wan:load balance配置
	private String wanMode = "/wan_mode.htm";

	// https://IP/ddns_oray.htm web ddns:oray匹配配置
	private String ddnsOray = "/ddns_oray.htm";

	// https://IP/ddns_3322.htm web 3322.org匹配配置
	private String ddns3322 = "/ddns_3322.htm";

	// https://IP/time_zone.htm web 时区匹配配置
	private String timeZone = "/time_zone.htm";

	/**
	 * Sets the paths discovery uses: login posts and the cancel request both go to the CGI path,
	 * while the index page is the URL passed to logout once discovery ends.
	 */
	public DC_Action_Common() {
		this.loginUrl = "/platform.cgi";
		this.logoutUrl = "/index.htm";
	}

	/**
	 * Acts only when a logout URL is given and the error carries the multiple-login message. It
	 * then sends one request to that URL with the logout parameters; any failure of that request
	 * is swallowed, so only the original error matters here.
	 */
	@Override
	protected void multipleLoginAutoLogout(Throwable e, String logoutUrl, String logoutParam, String sessionID) {
		// 如果存在用户登录，则销毁登录
		if (StringUtils.isNotEmpty(logoutUrl) && e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)) {
			try {
				createSingleUrl(logoutUrl, logoutParam, sessionID, false);
			} catch (Throwable r) {
			}
		}
	}

	@Override
	public Map<String, String> discovery(String host, List<SystemCredential> currentCredentialList) throws Exception {
		// The credential is chosen with the protocol-prefixed host, and its port is then appended,
		// so every later URL targets host:port.
		SystemCredential credential = checkProtocal(currentProtocal + host, currentCredentialList);

		host = host + ":" + credential.getPort();

		// The form carries the user name, the encoded password and a fixed domain; the login URL
		// is passed a second time with the cancel parameter as the logout URL and parameter for
		// the login call.
		String sessionID = login(currentProtocal + host + this.loginUrl, "web0x120010=" + credential.getUserName() + "&web0x120011=" + credential.findPasswordEncode() + "&web0x120019=LOCALDOMAIN" + "&umi.loginAuth=Login",
				currentProtocal + host + this.loginUrl, "umi.loginLogout=Cancel");

		HttpURLConnection connection = null;
		BufferedReader in = null;
		// Both page reads add into this one map, so a key produced by both business mappings ends
		// up with the SNMP page's value.
		Map<String, String> map = new HashMap<String, String>();
		try {
			connection = createUrl(currentProtocal + host + discoveryUrl, sessionID);
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try {
				map.putAll(extractionData(in, this.printFlag, "discovery"));
			} catch (Throwable e) {
				throwExceptionByCustom(e, Exception_discoveryFailedMessage, MODULE_DISCOVER_INFO);
			}
		} catch (Throwable e) {
			// Logout happens here only on failure; on success the session stays open for the SNMP
			// page and is ended in the second block's finally.
			logout(currentProtocal + host + logoutUrl, sessionID);
			throwExceptionByCustom(e);
		} finally {
			// Disconnect and close run whether or not the read failed; close errors are ignored
			// because the data is already read or the request has already failed.
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		// Reuses the same session for the SNMP system page; the finally below logs out whether
		// this read succeeds or fails.
		try {
			/** ****************************************************SYSTEM */
			connection = createUrl(currentProtocal + host + snmpUrl, sessionID);
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try {
				map.putAll(extractionData(in, this.printFlag, "snmp_sys"));
			} catch (Throwable e) {
				throwExceptionByCustom(e, Exception_discoveryFailedMessage, MODULE_DISCOVER_INFO);
			}
		} catch (Throwable e) {
			throwExceptionByCustom(e);
		} finally {
			logout(currentProtocal + host + logoutUrl, sessionID);
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

		return map;
	}

	/**
	 * Adds, on top of the parent's headers, keep-alive, a browser user agent, a charset property
	 * and the request path as Referer.
	 */
	@Override
	public void setCommonHeader(HttpURLConnection connection, String urlPath, String sessionID) throws Throwable {
		super.setCommonHeader(connection, urlPath, sessionID);
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 10.0; Windows NT 5.1; SV1)");
		connection.setRequestProperty("Charsert", "UTF-8");
		connection.setRequestProperty("Referer", urlPath);
	}

	/**
	 * Each line is lower-cased before matching, so every marker and message compared below is
	 * lower case. Nothing is ever put into the returned map, so a reply without a matching error
	 * yields an empty map.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> response, boolean printFlag) throws Exception {

		String s = null;
		Map<String, String> map = new HashMap<String, String>();
		boolean errors = false;
		try {
			// success解释
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				s = s.toLowerCase();
				// An error row opens on one line and its text sits on the next, so the flag set
				// below is consumed on the following line. That line is cut at its first </td>,
				// e.g. "invalid username or password</td>" gives "invalid username or password".
				if (errors) {
					// 错误行之后的一行为错误信息
					String msg = s.substring(0, s.indexOf("</td>"));
					// The check is ">= 0", so the phrase is found anywhere in the message.
					if (msg.indexOf("invalid username or password") >= 0) {
						throw new Exception(msg);
					}
					errors = false;
				}
				if (s.indexOf("<tr><td class=\"error\">") >= 0) {
					errors = true;
				}
				// The already-logged-in notice is reported with the multiple-login message
				// constant, the same text multipleLoginAutoLogout compares against.
				if (s.indexOf("class=\"error2\"><label class=\"error1\">") >= 0) {
					if (s.indexOf("user has already logged in") >= 0) {
						throw new Exception(Exception_loginMultipleMessage);
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
		return map;
	}

	/**
	 * Lines are joined without separators before parsing, so text split across lines runs
	 * together. An empty reply skips parsing and returns an empty map.
	 */
	public Map<String, String> extractionData(BufferedReader in, boolean printFlag, String business) throws Exception {

		String s = null;
		StringBuffer html = new StringBuffer();
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				html.append(s);
			}
			// 转DOM结构
			if (html.length() > 0) {
				Document htmlDom = Jsoup.parse(html.toString());
				// Entries come from the config for the fixed model key and the caller's business
				// key, such as "discovery" or "snmp_sys".
				List<PropertyMo> list = ParseHttpDataMappingConfigXml.getBackupMappingConfigByModalAndBusiness("FVS318G", business);
				for (PropertyMo mo : list) {
					extractionDataField(map, mo, htmlDom);
				}

				// 打印
				if (printFlag) {
					for (String mapKey : map.keySet()) {
						System.out.println(mapKey + ":" + map.get(mapKey));
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return map;
	}

	/**
	 * Entries without a type are located by visible label text, typed entries by form field name
	 * or element id. A found value is compared case-insensitively with the labels of the entry's
	 * children, and the first match's value is stored in its place.
	 */
	private void extractionDataField(Map<String, String> map, PropertyMo mo, Document htmlDom) {
		if (StringUtils.isEmpty(mo.getType())) {
			if (StringUtils.isNotEmpty(mo.getLabel())) {
				// Matches elements whose own text contains the label and reads the text of the
				// next sibling, e.g. <td>Host</td><td>gw</td> with label Host gives "gw".
				Elements elements = htmlDom.select(":containsOwn(" + mo.getLabel() + ")");
				if (elements != null && elements.size() > 0) {
					int index = 0;
					if (StringUtils.isNotEmpty(mo.getIndex())) {
						// The configured index is 1-based, e.g. "2" selects the second match; an
						// index past the matches reads as empty text.
						index = Integer.parseInt(mo.getIndex()) - 1;
					}
					String value = (index < elements.size() && elements.get(index).nextElementSibling() != null)
							? elements.get(index).nextElementSibling().text() : "";
					if (StringUtils.isNotEmpty(value)) {
						for (PropertyMo propertyMo : mo.getChildren()) {
							if (propertyMo.getLabel().equalsIgnoreCase(value)) {
								map.put(mo.getValue(), propertyMo.getValue());
								return;
							}
						}
						map.put(mo.getValue(), value);
					} else if (StringUtils.isNotEmpty(mo.getDefaultValue())) {
						map.put(mo.getValue(), mo.getDefaultValue());
					}
				}
			}
		} else {
			if (mo.getType().equalsIgnoreCase(ParseHttpDataMappingConfigXml.HTML_TYPE_TEXT) || mo.getType().equalsIgnoreCase(ParseHttpDataMappingConfigXml.HTML_TYPE_SELECT)) {
				Elements elements = null;
				if (StringUtils.isNotEmpty(mo.getName())) {
					elements = htmlDom.select("[name=" + mo.getName() + "]");
				} else {
					elements = htmlDom.select("#" + mo.getCmpId());
				}
				if (elements != null && elements.size() > 0) {
					int index = 0;
					if (StringUtils.isNotEmpty(mo.getIndex())) {
						index = Integer.parseInt(mo.getIndex()) - 1;
					}
					// Reads the value attribute of the indexed match; an empty one falls back to
					// the default and then to an empty string, so a found field always yields a
					// key.
					String value = elements.get(index).attr("value");
					if (StringUtils.isNotEmpty(value)) {
						for (PropertyMo propertyMo : mo.getChildren()) {
							if (propertyMo.getLabel().equalsIgnoreCase(value)) {
								map.put(mo.getValue(), propertyMo.getValue());
								return;
							}
						}
						map.put(mo.getValue(), value);
					} else if (StringUtils.isNotEmpty(mo.getDefaultValue())) {
						map.put(mo.getValue(), mo.getDefaultValue());
						// 可以为空
					} else {
						map.put(mo.getValue(), "");
					}
				}
			}
			if (mo.getType().equalsIgnoreCase(ParseHttpDataMappingConfigXml.HTML_TYPE_CHECKBOX)) {
				Elements elements = null;
				if (StringUtils.isNotEmpty(mo.getName())) {
					elements = htmlDom.select("[name=" + mo.getName() + "]");
				} else {
					elements = htmlDom.select("#" + mo.getCmpId());
				}
				if (elements != null && elements.size() > 0) {
					int index = 0;
					if (StringUtils.isNotEmpty(mo.getIndex())) {
						index = Integer.parseInt(mo.getIndex()) - 1;
					}
					// The box counts as on whenever the checked attribute is present; then its
					// value attribute is stored, otherwise the default or an empty string.
					boolean value = elements.get(index).hasAttr("checked");
					if (value) {
						map.put(mo.getValue(), elements.get(index).attr("value"));
					} else if (StringUtils.isNotEmpty(mo.getDefaultValue())) {
						map.put(mo.getValue(), mo.getDefaultValue());
					} else {
						map.put(mo.getValue(), "");
					}
				}
			}
			if (mo.getType().equalsIgnoreCase(ParseHttpDataMappingConfigXml.HTML_TYPE_RADIO)) {

				Elements elements = null;
				if (StringUtils.isNotEmpty(mo.getName())) {
					// Only checked radios of the group are selected, so index 1 means the first
					// checked button; without a name the entry is skipped.
					elements = htmlDom.select("[name=" + mo.getName() + "][checked]");
				}
				if (elements != null && elements.size() > 0) {
					int index = 0;
					if (StringUtils.isNotEmpty(mo.getIndex())) {
						index = Integer.parseInt(mo.getIndex()) - 1;
					}
					String value = elements.get(index).attr("value");
					if (StringUtils.isNotEmpty(value)) {
						for (PropertyMo propertyMo : mo.getChildren()) {
							if (propertyMo.getLabel().equalsIgnoreCase(value)) {
								map.put(mo.getValue(), propertyMo.getValue());
								return;
							}
						}
						map.put(mo.getValue(), value);
					} else if (StringUtils.isNotEmpty(mo.getDefaultValue())) {
						map.put(mo.getValue(), mo.getDefaultValue());
					} else {
						map.put(mo.getValue(), "");
					}
				}
			}
			// Builds an address from one field per comma-separated id, prefixing each part with a
			// dot and dropping the leading dot at the end. For example, ids a,b,c,d holding
			// 192,168,1,1 give 192.168.1.1. A missing field, or an empty value without a default,
			// is left out, so fewer parts may be joined.
			if (mo.getType().equalsIgnoreCase(ParseHttpDataMappingConfigXml.HTML_TYPE_IP)) {
				if (StringUtils.isNotEmpty(mo.getCmpId())) {
					StringBuilder buf = new StringBuilder();
					for (String cmpId : mo.getCmpId().split(",")) {
						Elements elements = htmlDom.select("#" + cmpId);
						if (elements != null && elements.size() > 0) {
							int index = 0;
							if (StringUtils.isNotEmpty(mo.getIndex())) {
								index = Integer.parseInt(mo.getIndex()) - 1;
							}
							String value = elements.get(index).attr("value");
							if (StringUtils.isNotEmpty(value)) {
								for (PropertyMo propertyMo : mo.getChildren()) {
									if (propertyMo.getLabel().equalsIgnoreCase(value)) {
										buf.append(".").append(propertyMo.getValue());
										return;
									}
								}
								buf.append(".").append(value);
							} else if (StringUtils.isNotEmpty(mo.getDefaultValue())) {
								buf.append(".").append(mo.getDefaultValue());
							}
						}
					}
					// When no part was found the key is still written, as an empty string.
					if (buf.length() > 0) {
						map.put(mo.getValue(), buf.substring(1));
					} else
						map.put(mo.getValue(), "");
				}
			}
		}
	}
}
