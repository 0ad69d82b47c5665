/*
 * Discovers a ReadyDATA device over HTTP. It posts fixed NML XML queries to the /dbbroker path and
 * scrapes tag values line by line from the responses. discovery first picks a credential and reads
 * model and serial from the system info. It then reads the network link list for the interface
 * whose ip equals the host. If no usable MAC was found, it repeats that lookup on the aggregate
 * collection, and finally it pads MAC octets. Any failure during the exchange is turned into the
 * inherited credential-failure exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.discovery;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.AuthorizationUtils;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class DC_Action_Common extends CommonDiscoveryAction {
	/**
	 * Query for the SystemInfo resource, read for Model and Serial.
	 */
	private String param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1384240842000\" dst=\"nas\"> <xs:transaction id=\"njl_id_210\"> <xs:get id=\"njl_id_209\" resource-id=\"SystemInfo\" resource-type=\"SystemInfo\"></xs:get> </xs:transaction> </xs:nml>";
	/**
	 * Query for the network link collection, scanned for the interface whose ip equals the host.
	 */
	private String param2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1385190090000\" dst=\"nas\"> <xs:transaction id=\"njl_id_545\"> <xs:get id=\"njl_id_544\" resource-id=\"network_link_list\" resource-type=\"network_link_collection\" /> </xs:transaction> </xs:nml>";
	/**
	 * Query for the aggregate collection, used only when the link list gives no MAC.
	 */
	private String param3 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1425607407000\" dst=\"nas\"> <xs:transaction id=\"njl_id_1483\"> <xs:get id=\"njl_id_1482\" resource-id=\"aggregate\" resource-type=\"aggregate_collection\" /> </xs:transaction> </xs:nml>";
	
	
	/**
	 * The inherited discoveryUrl becomes the request path appended after host and port.
	 */
	public DC_Action_Common(){
		discoveryUrl = "/dbbroker";
	}
	
	public Map<String, String> discovery(String host, List<SystemCredential> credentials) throws Exception{
		// Keeps the bare address, because extractionData2 compares each ip tag against it after
		// host gains a port suffix.
		String ip = host;
		// The credential returned here supplies both the port and the authorization value for all
		// three requests.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		
		HttpURLConnection connection = null;
		BufferedReader in = null;
		Map<String, String> map = new HashMap<String, String>();
		try{
			// Each request passes the XML body, a fixed cookie-style string and the credential's
			// authorization to the inherited createUrl.
			connection = createUrl(currentProtocal + host + discoveryUrl, param, "ys-BrowseDataViewMode=s%3Aicons", AuthorizationUtils.getAuthorization(credential));
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			map.putAll(extractionData(in, printFlag, "Model,Serial"));
			
			connection = createUrl(currentProtocal + host + discoveryUrl, param2, "ys-BrowseDataViewMode=s%3Aicons", AuthorizationUtils.getAuthorization(credential));
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			map.putAll(extractionData2(in, printFlag, "ip", "mac", ip));
			
			// fall back to the aggregate collection when the link list gave no MAC
			if(!map.containsKey("mac") || StringUtils.isEmpty(map.get("mac")) || map.get("mac").toString().equalsIgnoreCase("null")){
				// Because putAll overwrites, the ip and mac read from the aggregate response
				// replace those from the link list. An empty value or the literal text "null" also
				// counts as missing.
				connection = createUrl(currentProtocal + host + discoveryUrl, param3, "ys-BrowseDataViewMode=s%3Aicons", AuthorizationUtils.getAuthorization(credential));
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				map.putAll(extractionData2(in, printFlag, "ip", "mac", ip));
			}
			
			// pad single-digit MAC octets to two digits
			if(map.containsKey("mac")){
				// Example: "0:1b:2c:d:4e:5f" becomes "00:1b:2c:0d:4e:5f". Each octet is prefixed
				// with ":", and substring(1) drops the leading colon.
				String mac = map.get("mac");
				StringBuilder buf = new StringBuilder();
				for(String octet : mac.split(":")){
					if(octet.length() == 1){
						octet = "0" + octet;
					}
					buf.append(":").append(octet);
				}
				map.put("mac", buf.substring(1));
			}
			
			if(printFlag){
				for(String mapKey : map.keySet()){
					System.out.println(mapKey + ":" + map.get(mapKey));
				}
			}
			
			
		}catch(Throwable ex){
			// Every failure, including a parse error, is logged with the credentials and replaced
			// by the credential-failure exception, so the original cause is not passed on.
			logCredentials(credentials);
			throwExceptionByCustom(Exception_credentialFailureMessage);
		}finally{
			// Close errors are ignored so that they cannot mask the result or the exception thrown
			// above.
			if(connection != null) connection.disconnect();
			if(in != null){
				try{
					in.close();
				}catch(Exception ex){}
			}
		}
		
		return map;
	}
	
	/**
	 * Collects the value of each comma-separated tag in business from the response lines.
	 */
	public Map<String, String> extractionData(BufferedReader in, boolean printFlag, String business) throws Exception{
		String s = null;
		StringBuffer content = new StringBuffer();
		Map<String, String> map = new HashMap<String, String>();
		try{
			// A tag matches case-insensitively only when "<tag" appears after the first character
			// of the line. For example, "  <Model>X</Model>" matches at index 2 and is parsed with
			// its spaces removed.
			while((s = in.readLine()) != null){
				if(printFlag) System.out.println(s);
				for(String businessItem : business.split(",")){
					if(s.toUpperCase().indexOf("<" + businessItem.toUpperCase()) > 0){
						transferParamFromResponseXml(s.replaceAll(" ", ""), businessItem, map);
					}
				}
			}
			
		}catch(Exception ex){
			throw ex;
		}
		return map;
	}
	
	
	/**
	 * Reads until the business tag matches target, then collects the next valueKey tag.
	 */
	public Map<String, String> extractionData2(BufferedReader in, boolean printFlag, String business, String valueKey, String target) throws Exception{
		String s = null;
		StringBuffer content = new StringBuffer();
		Map<String, String> map = new HashMap<String, String>();
		boolean flag = false;
		try{
			while((s = in.readLine()) != null){
				if(printFlag) System.out.println(s);
				// Only an exact "<ip>" opening tag counts. Once one ip equals target, flag stays
				// true for the rest of the read.
				if(s.toUpperCase().indexOf("<" + business.toUpperCase() + ">") > 0){
					transferParamFromResponseXml(s.replaceAll(" ", ""), business, map);
					// The map keeps the last parsed ip even when it does not match. If nothing
					// matches, the result holds that ip and no mac.
					if(map.get(business).equalsIgnoreCase(target)){
						flag = true;
					}
				}
				if(flag){
					// Only the first mac tag after the matching ip is taken, and reading stops
					// there. The MAC must therefore follow its ip in the response.
					if(s.toUpperCase().indexOf("<" + valueKey.toUpperCase() + ">") > 0){
						transferParamFromResponseXml(s.replaceAll(" ", ""), valueKey, map);
						break;
					}
				}
			}
			
		}catch(Exception ex){
			throw ex;
		}
		return map;
	}


}
