/*
 * Logs into a device over HTTP, fetches its LLDP neighbor list and logs out again. execute
 * resolves the credential and handler, logs in, then obtains the login status. It stores the
 * status cookie and re-encodes the session value into the xsid used by the neighbor query and
 * logout. getLoginStatus wraps getLoginStatusAPI with a short poll while authentication is still
 * in progress.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.inventory;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.LLDPNeighborMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.GSONUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class Neighbors_Action_Common extends CommonHttpSession {
	public List<LLDPNeighborMo.LLDPInfo> execute(final String ipAddress,
			List<SystemCredential> systemCredentialList) throws Exception {
		
		// host combines the given address with the port of the credential that checkProtocal
		// returns.
		SystemCredential newSystemCredential = checkProtocal(currentProtocal
				+ ipAddress, systemCredentialList);
		String host = ipAddress + ":" + newSystemCredential.getPort();

		IOperationHandler operationHandler = OperationUtils
				.getHandler(currentProtocal + host);

		String xsid = BusinessUtils.login(operationHandler,
				newSystemCredential.getPassword());
		LoginStatusMo loginStatus = null;

		// If the GET form of the status request throws, the POST form is tried once, and an
		// exception from that attempt is not caught here.
		try {
			loginStatus = getLoginStatus(currentProtocal + host, "GET");
		} catch (Exception ex) {
			loginStatus = getLoginStatus(currentProtocal + host, "POST");
		}

		// The cookie must be stored before the query, since lldpNeighborV2 is passed
		// ThreadUtils.COOKIE.get().
		ThreadUtils.COOKIE.set(loginStatus.getCookie());
		String decodeSess = OperationUtils.decode(loginStatus.getData().getSess());

		// The xsid from login is replaced by the re-encoded session value, and this value is what
		// refresXsrf, the query and logout all receive.
		xsid = OperationUtils.encodeStr(decodeSess);

		BusinessUtils.refresXsrf(operationHandler, xsid);

		try {
			LLDPNeighborMo lldpNeighborMo = operationHandler.lldpNeighborV2(xsid, ThreadUtils.COOKIE.get());
			System.out.println(GSONUtils.getGSON().toJson(lldpNeighborMo));
			// Returns the device's list only when the response, its data and the list are all
			// present. Otherwise control falls through to return null after logout.
			if (lldpNeighborMo != null && lldpNeighborMo.getData() != null && lldpNeighborMo.getData().getNeighbors() != null) {
				System.out.println("LLDP: " + GSONUtils.getGSON().toJson(lldpNeighborMo.getData().getNeighbors()));
				return lldpNeighborMo.getData().getNeighbors();
			}
			
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_discoveryFailedMessage,
					MODULE_DISCOVER_INFO);
		} finally {
			// Runs on every exit from the query block, including the early return, and logout
			// failures are ignored.
			try {
				BusinessUtils.logout(operationHandler, xsid);
			} catch (Exception e) {
			}
		}
		
		return null;
	}
	
	public LoginStatusMo getLoginStatus(String url, String method)
			throws Exception {
		LoginStatusMo loginStatusMo = null;
		try {
			loginStatusMo = getLoginStatusAPI(url, method);
			int i = 0;
			// Allows up to two retries, two seconds apart, while the status is Authing. i goes
			// from 0 to 1 and from 1 to 2 on the retries, then 2<2 stops the loop.
			while (loginStatusMo.getData() != null && loginStatusMo.getData().getStatus().equalsIgnoreCase("Authing") && i++<2) {
				Thread.sleep(2000);
				loginStatusMo = getLoginStatusAPI(url, method);
				System.out.println("[Retry:" + i + "]");
			}

			// Any status other than OK fails. A non-empty fail reason from the device becomes the
			// exception message; otherwise the generic login text is used.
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
				// This is the body sent by the POST form, carrying the id read from
				// ThreadUtils.AUTHID.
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
					// Only the first Set-Cookie value is split on ';'. The first segment
					// containing the track-id name is kept with ';' appended.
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
			// Disconnect and close happen on both success and failure, and close errors are
			// swallowed.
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
