/*
 * Logs in to a ReadyNAS web interface with HTTP Basic credentials. login picks a credential
 * through the inherited checkProtocal and appends its port to the host. It then fetches a CSRF
 * token through getCsrfpId and posts a SystemInfo get transaction to the broker URL with the
 * Authorization and csrfpId headers. The login counts as successful when opening the response
 * stream raises nothing.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.Base64;

public class LG_Action_Common extends CommonLoginAction{

	private String csrfpIdUrl = "/admin/csrf.html";
	
	/**
	 * Read-only XML transaction that asks for the SystemInfo resource, so a successful reply
	 * confirms the credentials without changing the device.
	 */
	private String param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" "
        + "xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1383798363000\" dst=\"nas\"> <xs:transaction id=\"njl_id_211\"> "
        + "<xs:get id=\"njl_id_210\" resource-id=\"SystemInfo\" resource-type=\"SystemInfo\"></xs:get> </xs:transaction> </xs:nml>";

	
	public LG_Action_Common()
	{
		loginUrl = "/dbbroker";
	}
	
	@SuppressWarnings("resource")
	@Override
	public void login(String host, List<SystemCredential> sshCredential) throws Throwable {
		
		SystemCredential defaultCrtial = checkProtocal(currentProtocal + host, sshCredential);
		
		host = host + ":" + defaultCrtial.getPort();
		
		HttpURLConnection conn = null;
		
		BufferedReader reader = null;
		
		try {
			// The header value is "Basic " plus Base64 of "user:password", with the bytes taken in
			// the platform default charset.
			String authorization = "Basic " + (new String(Base64.getEncoder().encodeToString((defaultCrtial.getUserName() + ":" + defaultCrtial.getPassword()).getBytes())));
			String CsrfpId = getCsrfpId(currentProtocal + host + csrfpIdUrl,authorization);
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("Authorization", authorization);
			reqMap.put("csrfpId", CsrfpId);
			conn = createUrlWithHeaders(
					currentProtocal + host + loginUrl, param, "ys-BrowseDataViewMode=s%3Aicons",reqMap);
			// HttpURLConnection throws an IOException from getInputStream for error statuses such
			// as 401, and the catch rethrows it to report a failed login.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		}catch (Throwable e) {
			throw e;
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
		
	}
	
	
	/**
	 * Finds the first page line that contains csrfInsert, splits it on double quotes, accepts only
	 * exactly five pieces and returns the fourth, trimmed; csrfInsert("csrfpId", "ab12"); gives
	 * the pieces csrfInsert(, csrfpId, ", ", ab12 and ); so the result is ab12. A missing line or
	 * any error yields an empty string.
	 */
	private String getCsrfpId(String url,String authorization)
	{
		HttpURLConnection conn = null;
		
		BufferedReader reader = null;
		
		try {

			conn = createUrl(url, null, null,authorization);
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if(line.indexOf("csrfInsert") >= 0)
				{
					String[] contents = line.split("\"");
					if(contents.length == 5)
					{
						return contents[3].trim();
					}
				}
			}
		}catch (Throwable e) {
			log.warn("Cannot get csrfpId.");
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
		return "";
		
	}
}
