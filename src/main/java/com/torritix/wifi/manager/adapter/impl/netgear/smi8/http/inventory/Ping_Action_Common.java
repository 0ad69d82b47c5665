/*
 * Refreshes another session's cookie by requesting the device's ping page with that session's
 * cookies and writing back any RID cookie the device returns. The constructor copies protocol and
 * trust type from the source session and sets retryCount to 1. refreshSession reads
 * source.getSessionId and calls source.setSessionId, so it changes state owned by the source
 * object rather than its own. Errors are printed and swallowed, leaving the source's id as it was.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.inventory;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;

import java.io.BufferedReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Ping_Action_Common extends CommonHttpSession {
	private final String pingUrl="/base/ping.html";
	private CommonHttpSession source;
	public Ping_Action_Common(CommonHttpSession source,String link) {
		this.source=source;
		this.currentProtocal=source.getCurrentProtocal();
		this.currentTrustType=source.getCurrentTrustType();
		setBaseLink(link);
		this.retryCount = 1;
	}
	// Pings the device and copies a refreshed RID cookie into the source session id
	public void refreshSession(){
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			URL url = new URL(currentProtocal +getBaseLink()+pingUrl);
			connection = (HttpURLConnection) url.openConnection();
			setCommonHeader(connection, "",source.getSessionId());
			connection.setRequestProperty("Referer", currentProtocal +getHost() + "/base/csrf.html");
			connection.setRequestProperty("Host", getHost());
			connection.setRequestMethod("GET");
			connection.connect();
			// Only a 200 reply is examined for new cookies.
			if (connection != null && connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
				Map<String, List<String>> map = connection.getHeaderFields();
				List<String> cookieHeader = map.get("Set-Cookie");
				if (cookieHeader != null) {
					String RID="";
					// The search stops at the first header starting with "RID=", and RID takes
					// that header's first ";" piece, e.g. "RID=new; Path=/" gives "RID=new".
					for(String subPart:cookieHeader){
						for(String value:subPart.split(";")){
							if(subPart.startsWith("RID=")){
								RID=value;
								break;
							}
						}
						if(StringUtils.isNotEmpty(RID)){
							break;
						}
					}
					if(StringUtils.isNotEmpty(RID)){
						// Only the first RID segment of the source id is replaced, e.g.
						// "SID=a;RID=old" becomes "SID=a;RID=new"; without an RID segment the id
						// is rewritten unchanged.
						String[] headers=source.getSessionId().split(";");
						for(int i=0;i<headers.length;i++){
							if(headers[i].startsWith("RID=")){
								headers[i]=RID;
								break;
							}
						}
						source.setSessionId(StringUtils.join(headers, ";"));
					}
				}
			} 
		} catch (Throwable ex) {	
			System.out.println(ex.getMessage());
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
	}
}
