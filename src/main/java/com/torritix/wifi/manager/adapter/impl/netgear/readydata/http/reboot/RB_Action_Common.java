/*
 * Restarts a device by posting a fixed XML Shutdown transaction to its "/dbbroker" path,
 * authorised with a chosen credential and sent with a view-mode cookie. rebootSys picks the
 * credential, appends its port to the host, and sends the request through the inherited createUrl.
 * It then scans the reply with checkResonse and sleeps before returning. Any failure along that
 * path becomes the reboot-failure exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.AuthorizationUtils;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class RB_Action_Common extends CommonRebootAction {
	
	/**
	 * Request body for the reboot; the Shutdown element carries halt="false" and fsck="false", and
	 * the whole string is posted unchanged on every call.
	 */
	private String param="<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1384314527000\" dst=\"nas\"> <xs:transaction id=\"njl_id_608\"> <xs:custom id=\"njl_id_607\" name=\"Halt\" resource-id=\"Shutdown\" resource-type=\"System\"> <Shutdown halt=\"false\" fsck=\"false\"/> </xs:custom> </xs:transaction> </xs:nml>"; 

	public RB_Action_Common(){
		super();
		rebootUrl="/dbbroker";
		currentProtocal = urlProtocals;
		// Pause in milliseconds after a successful reply, used at the end of rebootSys.
		autoRebootSleep_Time=4000;
	}
		
	@Override
	public void rebootSys(String objIp, List<SystemCredential> credentials) throws Exception {

		SystemCredential credential=checkProtocal(currentProtocal+objIp, credentials);
		// Any credential with protocol 7 overrides the checkProtocal result, and if several match
		// the last one in the list wins; with none, the checkProtocal result stands.
		for (SystemCredential systemCredential : credentials) {
			if(systemCredential.getProtocol()==7){
				credential=systemCredential;	
			}
		}
		if(credential==null){
	       logCredentials(credentials);
	       throwExceptionByCustom(Exception_credentialFailureMessage);
        }
		// The credential's port is joined to the host, so a port of 8080 turns "host" into
		// "host:8080" before the scheme and path are added.
		objIp=objIp+":"+credential.getPort();
		HttpURLConnection urlConnection = null;
		BufferedReader in = null;
		try {
			
			// send the reboot request (Shutdown with halt=false)
			urlConnection=createUrl(currentProtocal+objIp+rebootUrl,param,"ys-BrowseDataViewMode=s%3Aicons",
					   AuthorizationUtils.getAuthorization(credential));
			
			in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			
			// The reply is read to its end only to validate it; the returned map is not used here.
			this.checkResonse(in, null,printFlag);
			
			Thread.sleep(autoRebootSleep_Time);	

		} catch (Throwable e) {
			
			// Every Throwable, including a failed status found by checkResonse, is replaced by the
			// reboot-failure message, so the original cause is not passed on.
			throwExceptionByCustom(Exception_rebootFailedMessage);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
			}
		}
	}
	
	/**
	 * Reads every line; a line containing "<xs:response" without status="success" raises the
	 * reboot failure. Lines without that tag are ignored, so an empty reply passes. It returns
	 * null on every path.
	 */
	public Map<String,String> checkResonse(BufferedReader in,  List<String> process, boolean printFlag) throws Exception {
		String s = null;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				if(s.indexOf("<xs:response")>=0){
					if(s.indexOf("status=\"success\"")<0)
						throwExceptionByCustom(Exception_rebootFailedMessage);
				}
			}

		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}

}
