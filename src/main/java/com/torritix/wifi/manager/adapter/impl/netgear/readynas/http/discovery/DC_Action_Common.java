/*
 * Queries a NAS for its model and serial number over HTTP(S). discovery picks a credential with
 * checkProtocal, builds a Basic authorization header and calls getCsrfpId for a token. It posts an
 * XML SystemInfo request with both values as headers and hands the response reader to
 * extractionData. That method collects the values of the requested tags into a map. The token must
 * be fetched first because it is sent as a header.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.discovery;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java.util.Base64;

public class DC_Action_Common extends CommonDiscoveryAction {
	
	
	//get csrfpId's url
	private String csrfpIdUrl = "/admin/csrf.html";
	/**
	 * XML transaction that asks the device for its SystemInfo resource; it is sent as the raw
	 * request body.
	 */
	private String param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1383798363000\" dst=\"nas\"> <xs:transaction id=\"njl_id_211\"> <xs:get id=\"njl_id_210\" resource-id=\"SystemInfo\" resource-type=\"SystemInfo\"></xs:get> </xs:transaction> </xs:nml>";
		

	public DC_Action_Common() {
		discoveryUrl = "/dbbroker";
	}
	
	
	@Override
	public Map<String, String> discovery(String ipAddress,List<SystemCredential> credentials) throws Exception {
	   SystemCredential sysCredential;
	   
	   //  check connection
	   sysCredential = checkProtocal( currentProtocal + ipAddress,credentials);
	   // The credential's port is appended, so every later URL has the form prefix + address:port
	   // + path.
	   ipAddress+= ":" + sysCredential.getPort();
	   HttpURLConnection httpsConnection = null;
	   BufferedReader in = null;
	   Map<String, String> map = new HashMap<String, String>();
	   try {	    
		    // Example: "admin:pw" is encoded as "Basic YWRtaW46cHc=".
		    String authorized = "Basic "+new String(Base64.getEncoder().encodeToString((sysCredential.getUserName() +":"+ sysCredential.getPassword()).getBytes()));
		    
			String csrfpId = getCsrfpId(currentProtocal + ipAddress + csrfpIdUrl, authorized);
			
			//	build request header
			Map<String, String> headers = new HashMap<String, String>();
			//	add auth info
			headers.put("Authorization", authorized);
			
			//	add csrftoken
			headers.put("csrfpId", csrfpId);				
			httpsConnection = createUrlWithHeaders(currentProtocal + ipAddress + discoveryUrl, param, "ys-BrowseDataViewMode=s%3Aicons", headers);
						
						
	    	in = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream()));
	    	
	    	// Only lines that mention a Model or Serial tag contribute entries to the result.
	    	map.putAll(extractionData(in, printFlag, "Model,Serial"));
	    	
	    	if(printFlag){
	    		Iterator<String> iterator = map.keySet().iterator();
	    		while(iterator.hasNext()){
	    			String mapKey = iterator.next();
	    			System.out.println(mapKey + ":" + map.get(mapKey));
	    			
	    		}
	    	}			
		} catch(Throwable ex){
			// Any failure in the request or in parsing is logged with the credentials and reported
			// as a credential failure.
			logCredentials(credentials);
			throwExceptionByCustom(Exception_credentialFailureMessage);		
		}finally {
	    	if (httpsConnection != null) {
	    		httpsConnection.disconnect();
	    	}
	    	
	    	try {
	    		if(in != null){
	    			in.close();
				}
			} catch (Exception e) {
				//DO NOTHING
			}
		}
	   
	   return map;
	}

	
	/**
	 * Scans every line and, for each comma-separated item, checks case-insensitively for "<" +
	 * item at an index above 0, so a tag starting at column 0 is not matched. For example, "
	 * <Model>X</Model>" has "<MODEL" at index 2, and its space-stripped text is passed to
	 * transferParamFromResponseXml, which fills the map.
	 */
	public Map<String, String> extractionData(BufferedReader in,boolean printFlag,String business) throws Exception{
	    
		String s=null;
		Map<String, String> map = new HashMap<String,String>();
		try{
			while((s=in.readLine())!=null){
				if(printFlag){
					System.out.println(s);
				}			    
			    for(String businessItem :business.split(",")){
				if(s.toUpperCase().indexOf("<"+businessItem.toUpperCase())>0){
					transferParamFromResponseXml(s.replaceAll(" ", ""),businessItem,map);					
				}
			    }
			    }
		}catch(Exception ex){
			// The exception is rethrown unchanged, so discovery's catch block handles it.
			throw ex;
		}				
		return map;
		
	}
	
	/* get the csrfpId*/	
	private String getCsrfpId(String url, String authorized) {
		// Returns the fourth of exactly five double-quote-separated pieces on the first line
		// containing "csrfInsert". Failures are only logged, and the method returns "" when
		// nothing matches.
		HttpURLConnection httpsConnection = null;
		BufferedReader in = null;
		try{
    		//	get connection
    		httpsConnection = createUrl(url, null,null, authorized);
    		
    		//	get csrfpId value
    		in = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream()));    		
    		String line = null;
			while( (line = in.readLine()) != null){
				System.out.println(line);
				if(line.indexOf("csrfInsert") >=0){
					String[] arr = line.split("\"");
					if(arr.length  == 5){
						return arr[3].trim();
					}
				}
			}
		}catch(Throwable ex){
			log.warn("Cannot get csrfpId.");
		}finally{
			//	disconnect the HTTP connection
    		if (httpsConnection != null) {
    			
    			httpsConnection.disconnect();
    		}
    		
    		//	close the BufferedReader
    		try {
				if(in != null){
					in.close();
				}
			} catch (Exception e) {
				//DO NOTHING
			}
		}
		
		return "";
	}

}
