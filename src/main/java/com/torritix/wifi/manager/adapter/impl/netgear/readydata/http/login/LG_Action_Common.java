/*
 * Checks that a login to a ReadyDATA device works by posting the SystemInfo NML query to /dbbroker
 * with the chosen credential's authorization. It only opens the response stream and never reads
 * the body. Returning normally means success, and any exception from the request propagates to the
 * caller.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.AuthorizationUtils;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;

public class LG_Action_Common extends CommonLoginAction {
	/**
	 * The same SystemInfo query that discovery sends first, used here only to test the
	 * authorization.
	 */
	private String param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1384240842000\" dst=\"nas\"> <xs:transaction id=\"njl_id_210\"> <xs:get id=\"njl_id_209\" resource-id=\"SystemInfo\" resource-type=\"SystemInfo\"></xs:get> </xs:transaction> </xs:nml>";
	
	public LG_Action_Common(){
		// The inherited loginUrl becomes the request path after host and port.
		loginUrl = "/dbbroker";
	}
	
	public void login(String host, List<SystemCredential> credentials) throws Throwable{
		// The chosen credential supplies the port and the authorization value.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try{
			// Calling getInputStream makes the connection send the request. An HTTP error status
			// then throws here, which is how a rejected login shows up.
			connection = createUrl(currentProtocal + host + loginUrl, param, "ys-BrowseDataViewMode=s%3Aicons", AuthorizationUtils.getAuthorization(credential));
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		}catch(Throwable ex){
			throw ex;
		}finally{
			// The connection and reader are released whether or not the request succeeded; close
			// errors are ignored.
			if(connection != null) connection.disconnect();
			if(in != null){
				try{
					in.close();
				}catch(Exception ex){}
			}
		}
	}
}
