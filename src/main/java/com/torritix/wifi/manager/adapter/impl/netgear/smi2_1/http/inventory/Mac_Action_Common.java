/*
 * Logs into a device over HTTP, reads its system MAC address and logs out again. execute resolves
 * a credential and handler, logs in, then gets the session from getLoginStatus, which polls
 * getLoginStatusAPI while authentication is still in progress. The status cookie and session value
 * are stored and turned into the xsid used by the MAC query and logout, so they must be set before
 * the query runs.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.inventory;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.SysInfoMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.GSONUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class Mac_Action_Common extends CommonHttpSession {
	public String execute(final String ipAddress,
			List<SystemCredential> systemCredentialList) throws Exception {

		String macStr = null;

		// The returned credential supplies the port appended to the address to form host.
		SystemCredential newSystemCredential = checkProtocal(currentProtocal
				+ ipAddress, systemCredentialList);
		String host = ipAddress + ":" + newSystemCredential.getPort();

		IOperationHandler operationHandler = OperationUtils
				.getHandler(currentProtocal + host);

		String xsid = BusinessUtils.login(operationHandler,
				newSystemCredential.getPassword());
		LoginStatusMo loginStatus = null;

		// The GET status request is tried first, and any exception from it falls back to the POST
		// form.
		try {
			loginStatus = getLoginStatus(currentProtocal + host, "GET");
		} catch (Exception ex) {
			loginStatus = getLoginStatus(currentProtocal + host, "POST");
		}

		ThreadUtils.COOKIE.set(loginStatus.getCookie());
		// The decoded and re-encoded session value replaces the xsid returned by login, and
		// refresXsrf receives this new value before any query.
		String decodeSess = OperationUtils.decode(loginStatus.getData().getSess());

		xsid = OperationUtils.encodeStr(decodeSess);

		BusinessUtils.refresXsrf(operationHandler, xsid);

		try {
			// System MAC Address
			SysInfoMo sysInfoMo = operationHandler.sysInfoV2(xsid, ThreadUtils.COOKIE.get());
			// A null response or null data leaves macStr null, and that is what the caller
			// receives.
			if (sysInfoMo != null && sysInfoMo.getData() != null) {
				macStr = sysInfoMo.getData().getMacAddr();
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_discoveryFailedMessage,
					MODULE_DISCOVER_INFO);
		} finally {
			// Logout runs whether or not the query failed, and its own errors are discarded so
			// they cannot replace the result or the query's exception.
			try {
				BusinessUtils.logout(operationHandler, xsid);
			} catch (Exception e) {
			}
		}

		System.out.println(macStr);
		return macStr;
	}
	
	public LoginStatusMo getLoginStatus(String url, String method)
			throws Exception {
		LoginStatusMo loginStatusMo = null;
		try {
			loginStatusMo = getLoginStatusAPI(url, method);
			int i = 0;
			// Re-polls only while the status reads Authing, sleeping two seconds first. The i++<2
			// test allows at most two retries, so the worst case is three requests and about four
			// seconds of waiting.
			while (loginStatusMo.getData() != null && loginStatusMo.getData().getStatus().equalsIgnoreCase("Authing") && i++<2) {
				Thread.sleep(2000);
				loginStatusMo = getLoginStatusAPI(url, method);
				System.out.println("[Retry:" + i + "]");
			}

			// Any status other than OK counts as a failed login. The device's fail reason becomes
			// the message when it is non-empty; otherwise the generic login message is used.
			if (loginStatusMo.getData() == null || !loginStatusMo.getData().getStatus().equalsIgnoreCase("OK")) {
				if(loginStatusMo.getData() != null && StringUtils.isNotEmpty(loginStatusMo.getData().getFailReason())){
					throw new Exception(loginStatusMo.getData().getFailReason());
				}
				throw new Exception(Exception_loginMessage);
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		}
		return loginStatusMo;
	}


	public LoginStatusMo getLoginStatusAPI(String url, String method)
			throws Exception {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {

			String urlLoginStatus ="";
			if(method.equalsIgnoreCase("GET")) {
				urlLoginStatus = url
						+ "/cgi/get.cgi?cmd=home_loginStatus&dummy=1521185962608&bj4=b57b78b683411102f648ded932ba00d0";
				conn = createUrl(urlLoginStatus, null, null, null, method);
			} else {
				urlLoginStatus = url
						+ "/cgi/set.cgi?cmd=home_loginStatus&dummy=1624199397397&bj4=4ce3bd65940016e29cd1950060373e0d";
				// The POST form sends the value held in ThreadUtils.AUTHID inside a JSON-shaped
				// body.
				String message = "{\"_ds=1&authId=" + ThreadUtils.AUTHID.get() + "&xsrf=undefined&_de=1\":{}}";

				conn = createUrlWithHeaders(urlLoginStatus, message, null, null, method);
			}
			if (conn != null) {
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String strLine = null;
				String str = new String();
				while ((strLine = reader.readLine()) != null) {
					str += strLine;
				}

				LoginStatusMo logStatus = GSONUtils.getGSON().fromJson(str, LoginStatusMo.class);
				Map<String, List<String>> headMap = conn.getHeaderFields();
				List<String> cookieList = headMap.get("Set-Cookie");

				if (cookieList != null) {
					// Only the first Set-Cookie header is examined. Its first ';'-separated
					// segment containing the track-id name is kept with ';' re-added, and if none
					// matches, setCookie is never called.
					String[] split = cookieList.get(0).split(";");
					for (int i = 0; i < split.length; i++) {
						if (split[i].contains(currentProtocal.substring(0, (currentProtocal.length() - 3)).toUpperCase()
								+ "_TRACKID")) {
							logStatus.setCookie(split[i] + ";");
							break;
						}
					}
				}
				return logStatus;
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}

		return null;
	}
}
