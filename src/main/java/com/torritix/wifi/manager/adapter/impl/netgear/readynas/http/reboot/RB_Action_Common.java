/*
 * Reboots a ReadyNAS through its web broker. rebootSys resolves a credential, builds a Basic
 * Authorization header and fetches a CSRF token with getCsrfpId. It then posts a Shutdown custom
 * transaction, with halt and fsck set to false, to the broker URL. checkResonse scans the XML
 * reply for a non-success response, and the method waits autoRebootSleep_Time before returning. A
 * failure at any of these steps surfaces as the reboot failure message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.Base64;

public class RB_Action_Common extends CommonRebootAction {

	private String csrfpIdUrl = "/admin/csrf.html";
	
	private String param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" "
        + "xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1383883336000\" dst=\"nas\"> <xs:transaction id=\"njl_id_2360\"> "
        + "<xs:custom id=\"njl_id_2359\" name=\"Halt\" resource-id=\"Shutdown\" resource-type=\"System\"> <Shutdown halt=\"false\" fsck=\"false\"/> </xs:custom> </xs:transaction> </xs:nml>";

	
	public RB_Action_Common()
	{
		// The wait after an accepted reply, in milliseconds: 4 * 1000 = 4000.
		rebootUrl = "/dbbroker";
		currentProtocal = urlProtocals;
		autoRebootSleep_Time = 4 * 1000;
	}
	
	@SuppressWarnings("resource")
	@Override
	public void rebootSys(String host, List<SystemCredential> sshCredential)
			throws Exception {
		
		SystemCredential defaultCrtial = checkProtocal(currentProtocal + host, sshCredential);
		
		// The loop never breaks, so the last credential whose protocol equals 7 replaces the
		// checkProtocal result; if there is no such entry, that result is kept.
		for(SystemCredential systemCredential : sshCredential)
		{
			if(systemCredential.getProtocol() == 7)
			{
				defaultCrtial = systemCredential;
			}
		}
		// This is null only when checkProtocal found nothing and no protocol-7 credential exists;
		// the list is logged before the credential failure is raised.
		if(defaultCrtial == null)
		{
			logCredentials(sshCredential);
			super.throwExceptionByCustom(Exception_credentialFailureMessage);
		}
		// For example, host "nas" with port 8443 becomes "nas:8443", and every URL below is built
		// from it.
		host = host + ":" + defaultCrtial.getPort();
		
		HttpURLConnection conn = null;
		
		BufferedReader reader = null;
		
		try {
			String authorization = "Basic " + (new String(Base64.getEncoder().encodeToString((defaultCrtial.getUserName() + ":" + defaultCrtial.getPassword()).getBytes())));
			String CsrfpId = getCsrfpId(currentProtocal + host + csrfpIdUrl,authorization);
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("Authorization", authorization);
			reqMap.put("csrfpId", CsrfpId);
			conn = createUrlWithHeaders(
					currentProtocal + host + rebootUrl, param, "ys-BrowseDataViewMode=s%3Aicons",reqMap);
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			checkResonse(reader, null, printFlag);
			Thread.sleep(autoRebootSleep_Time);
		}catch (Throwable e) {
			// Every Throwable here, including an IOException for an error status, a failed
			// response check or an interrupted sleep, is reported only as the reboot failure
			// message.
			super.throwExceptionByCustom(Exception_rebootFailedMessage);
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
	 * A reply fails when a single line holds both <xs:response and no status="success"; for
	 * example, <xs:response status="error"> fails. Lines without <xs:response are ignored, so an
	 * empty body passes, and null is always returned.
	 */
	@Override
	public Map<String, String> checkResonse(BufferedReader bufferReader,
			List<String> keysList, boolean printFlag) throws Exception {
		String line = null;
		try{
			while ((line = bufferReader.readLine()) != null) {
				if (printFlag) {
					System.out.println(line);
				}
				if(line.indexOf("<xs:response") >= 0 && line.indexOf("status=\"success\"") < 0)
				{
					super.throwExceptionByCustom(Exception_rebootFailedMessage);
				}
			}
		}catch(Exception ex)
		{
			throw ex;
		}
		return null;
	}
	
	
	/**
	 * Same token lookup as the login action: the csrfInsert line must split on double quotes into
	 * exactly five pieces, and the fourth, trimmed, is returned; otherwise, or on error, the
	 * result is an empty string.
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
