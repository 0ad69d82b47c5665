/*
 * Logs into a device's web interface and immediately logs out, and scans response pages for error
 * markers. The constructor sets both paths. login picks a credential through the inherited
 * checkProtocal, appends its port to the host, and posts the form to loginUrl. It then passes the
 * returned session ID to logout. checkResonse and checkResonseSpecial read a response line by
 * line, in lowercase, and throw on failure markers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LG_Action_Common extends CommonLoginAction {
	public LG_Action_Common() {
		super();
		this.loginUrl = "/scgi-bin/platform.cgi";
		this.logoutUrl = "/scgi-bin/index.htm";
	}

	public void login(String host, List<SystemCredential> credentials)
			throws Exception {
		SystemCredential credential = checkProtocal(this.currentProtocal + host,
				credentials);
		host = host + ":" + credential.getPort();

		// 登录设备
		String argument = "web0x120010=" + credential.getUserName()
				+ "&web0x120011=" + credential.findPasswordEncode()
				+ "&web0x3e0005=geardomain&umi.loginAuth=Login" + "&web0x120017=SSL-VPN";
		String sessionID = login(this.currentProtocal + host + loginUrl, argument);
		// 登出设备
		logout(this.currentProtocal + host + logoutUrl, sessionID);
	}

	public Map<String, String> checkResonse(BufferedReader in, List<String> process,
			boolean printFlag) throws Exception {
		String s = null;
		// 如果没有任何操作，直接返回成功
		Map<String, String> map = new HashMap<String, String>();
		boolean errors = false;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}

				// Lowercasing makes the searches case-insensitive; every pattern below is written
				// in lowercase.
				s = s.toLowerCase();
				if (s.indexOf("class=\"errornew\">") >= 0) {
					// Error lines saying the user is already logged in are skipped; other error
					// lines throw only when they contain "invalid" and are otherwise ignored.
					if (s.indexOf("user has already logged in") >= 0) {
						continue;
					} else {
						if (s.indexOf("invalid") >= 0) {
							throw new Exception(Exception_loginMessage);
						}
						continue;
					}

				}
				// indexOf(...) == 0 means the line must begin with the upload-failure marker, not
				// merely contain it.
				if (s.indexOf("<script>parent.afterupload(0") == 0) {
					throw new Exception(MODULE_FILE_UPLOAD);
				}

			}
		} catch (IOException ioex) {
			throw ioex;
		} catch (Exception ex) {
			throw ex;
		}
		return map;
	}

	public void checkResonseSpecial(BufferedReader in, boolean printFlag)
			throws Exception {
		String s = null;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				s = s.toLowerCase();
				// Every line read must begin with the marker; any line that does not, including a
				// blank one, throws MODULE_FILE_UPLOAD.
				if (s.indexOf("r:\"1\", rcode:1") != 0) {
					throw new Exception(MODULE_FILE_UPLOAD);
				}

			}
		} catch (IOException ioex) {
			throw ioex;
		} catch (Exception ex) {
			throw ex;
		}
	}

}
