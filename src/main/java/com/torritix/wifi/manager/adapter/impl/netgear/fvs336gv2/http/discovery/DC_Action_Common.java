/*
 * Reads device information from the router by logging in once and fetching two HTML pages, the
 * status page and the SNMP settings page, with the same session. Each page is read whole, parsed
 * with Jsoup, and mined for the fields listed in a mapping config chosen by model name and
 * business key; the results of both pages are merged into one map. A field is found either by the
 * label text next to it or by an element id, and a raw value can be translated through the
 * mapping's child entries. Login errors in a response are detected by scanning for error markers
 * line by line.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.discovery;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.comm.xml.ParseHttpDataMappingConfigXml;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DC_Action_Common extends CommonDiscoveryAction{
	

	/**
	 * 初始化Action
	 */
	public DC_Action_Common(){
		// Paths are relative; discovery prefixes them with the current protocol and the "ip:port"
		// built from the chosen credential.
		loginUrl="/scgi-bin/platform.cgi";
		logoutUrl="/scgi-bin/index.htm";
		discoveryUrl="/scgi-bin/router_status.htm";
		
		snmpUrl="/scgi-bin/snmp_sys_config.htm";
		httpAndHttpsTryTimeoutForConnect=10000;
		httpAndHttpsTryTimeoutForRead=20000;
	}
	
	/**
	 * Status fields are fetched first and SNMP fields second; a key present on both pages keeps
	 * the SNMP value because putAll overwrites.
	 */
	@Override
	public Map<String, String> discovery(String ip, List<SystemCredential> resultList) throws Exception {	//用户名密码
	
		//协议判断
		SystemCredential sc= checkProtocal(currentProtocal+ip,resultList);
		//组装Url
		ip=ip+":"+sc.getPort();
		//登录
		String sessionID=login(currentProtocal+ip+loginUrl, "web0x120010="+URLEncoder.encode(sc.getUserName(),"UTF-8")+"&web0x120011="+URLEncoder.encode(sc.getPassword(),"UTF-8")+"&web0x3e0005=geardomain"+
				"&web0x120017=SSL-VPN"+"&umi.loginAuth=Login");
		HttpURLConnection conn = null;
		BufferedReader br = null;
		Map<String,String> map = new HashMap<String,String>();
		//获取状态信息
		try{
							
		   conn=createUrl(currentProtocal+ip+discoveryUrl, sessionID);							  	
		   br = new BufferedReader(new InputStreamReader(conn.getInputStream()));		   
			try{
				// Parsing failures are rethrown with the discovery-failed message, separate from
				// connection failures caught by the outer block.
				map.putAll(extractionData(br, printFlag,"discovery"));
		    }catch(Throwable e){
		       throwExceptionByCustom(e,Exception_discoveryFailedMessage,MODULE_DISCOVER_INFO);
		    }		                  
		}catch(Throwable e){
			logout(currentProtocal+ip+logoutUrl,sessionID);
			throwExceptionByCustom(e);
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				try {
					br.close();
				} catch (Exception e1) {
					// ignore this exception
				}
			}
		}
		
		//获取SNMP信息								
		try {
			
			conn=createUrl(currentProtocal+ip+snmpUrl, sessionID);			   
		    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));		   
			try{
				map.putAll(extractionData(br, printFlag,"snmp_sys"));			  
		    }catch(Throwable e){
		        throwExceptionByCustom(e,Exception_discoveryFailedMessage,MODULE_DISCOVER_INFO);
				 
		    }		                  
		}catch(Throwable e){
			throwExceptionByCustom(e);
		}finally{
			// The second page's finally block is where the shared session is logged out after a
			// normal run.
			logout(currentProtocal+ip+logoutUrl,sessionID);
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				try {
					br.close();
				} catch (Exception e1) {
					// ignore this exception
				}
			}
		}
		
		return map;
	}
    /**
     * Calls the parent's headers first, then adds a browser-like user agent and sets Referer to
     * the requested URL itself.
     */
    public void setCommonHeader(HttpURLConnection conn,String url,String sessionID) throws Throwable {		
		super.setCommonHeader(conn,url,sessionID);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Referer", url);
	}
	public Map<String, String> checkResonse(BufferedReader br, List<String> process, boolean printFlag) throws Exception {
		String strLine = null;
		Map<String, String> retMap = new HashMap<String, String>();
		String msg = null;
		boolean errorFlag = false;
		boolean loginError = false;
		try {
			while ((strLine = br.readLine()) != null) {
				if (printFlag) {
					System.out.println(strLine);
				}
				// Lines are lowercased so every marker and message below is compared in lowercase.
				strLine = strLine.toLowerCase();
				// The error text sits on the error row itself or on the line after it, which is
				// read up to "</td>", or whole when it has none.
				if (errorFlag) {
					int end = strLine.indexOf("</td>");
					msg = end >= 0 ? strLine.substring(0, end) : strLine;
					// The match must start after the first character of the text, since indexOf
					// greater than 0 excludes position 0.
					if (msg.indexOf("invalid username or password") > 0) {
						throw new Exception(msg);
					}
					else{
						errorFlag = false;
					}
				}
				if (strLine.indexOf("<tr><td class=\"error\">") >= 0) {					
					errorFlag = true;
					if (strLine.indexOf("invalid username or password") > 0) {
						throw new Exception(strLine.trim());
					}
				}
				
				// The duplicate-login text comes on a line after the error2/error1 marker.
				if (strLine
						.indexOf("class=\"error2\"><label class=\"error1\">") >= 0) {
					// The flag stays set for the rest of the response once the marker is seen.
					loginError = true;
				}
				if (loginError && strLine.indexOf("user has already logged in") >= 0 ) {
					//用户重复登陆
						throw new Exception(Exception_loginMultipleMessage);
				}

			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
		// When no error text is found the map returned has no entries.
		return retMap;
	}
	public Map<String, String> extractionData(BufferedReader br, boolean printFlag, String business) throws Exception {
		String strLine = null;		
		StringBuffer sf = new StringBuffer();
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((strLine = br.readLine()) != null) {
				if (printFlag) {
					System.out.println(strLine);
					
				}
				
				// Lines are joined without newlines; Jsoup treats the result as a single HTML
				// string.
				sf.append(strLine);				
			}
			// An empty response yields an empty map without loading the mapping config.
			if(sf.length()>0){
				//获取到HTML内容
				Document htmlDom = Jsoup.parse(sf.toString());
				
				// The business key picks the field list, "discovery" for the status page and
				// "snmp_sys" for the SNMP page.
				List<PropertyMo> dbFieldNameMap_FVS=ParseHttpDataMappingConfigXml.getBackupMappingConfigByModalAndBusiness("FVS336GV2",business);
				for(PropertyMo pm:dbFieldNameMap_FVS){
					extractionDataField(map, pm, htmlDom);
				}
				if(printFlag){
					for(String key :  map.keySet()){
						System.out.println(key+":"+map.get(key));
					}
				}
			}			
		} catch (Exception e) {
			throw e;
		}
		return map;
	}

	
	private void extractionDataField(Map<String, String> map, PropertyMo pm, Document htmlDom){
		Elements elements;
		if(StringUtils.isNotEmpty(pm.getLabel())){
			// Matches elements whose own text contains the label; the value is taken from the
			// element that follows it as a sibling.
			elements = htmlDom.select(":containsOwn("+pm.getLabel()+")");
			if(elements!=null&&elements.size()>0){
				int index = 0;
				if(StringUtils.isNotEmpty(pm.getIndex())){
					// The configured index is 1-based, so "2" selects the second matching element
					// (index 1).
					index = Integer.parseInt(pm.getIndex())-1;
				}
				// An index past the matches or a label with no following sibling gives "", which
				// leads to the default value.
				String txt = (index < elements.size() && elements.get(index).nextElementSibling() != null)
						? elements.get(index).nextElementSibling().text() : "";
				if(StringUtils.isNotEmpty(txt)){
					for(PropertyMo _pm:pm.getChildren()) {
						// A child whose label equals the page text ignoring case supplies the
						// stored value, for example page text "Enabled" mapped to child value "1";
						// returning here skips the id lookup below.
						if(_pm.getLabel().equalsIgnoreCase(txt)){
							map.put(pm.getValue(), _pm.getValue());
							return;							
						}
					}					
					map.put(pm.getValue(), txt);
				}else{
					// With no text and no default the key is left out of the map.
					if(StringUtils.isNotEmpty(pm.getDefaultValue())){
						map.put(pm.getValue(), pm.getDefaultValue());
					}
				}
			}
		}
		if(StringUtils.isNotEmpty(pm.getCmpId())){
			elements = htmlDom.select("#"+pm.getCmpId());
			if(elements!=null&&elements.size()>0){
				int index = 0;
				if(StringUtils.isNotEmpty(pm.getIndex())){
					index = Integer.parseInt(pm.getIndex())-1;
				}
				// For id lookups the value comes from the element's value attribute, as on form
				// inputs, not from its text.
				String txt = elements.get(index).attr("value");
				if(StringUtils.isNotEmpty(txt)){
					for(PropertyMo _pm:pm.getChildren()) {
						if(_pm.getLabel().equalsIgnoreCase(txt)){
							map.put(pm.getValue(), _pm.getValue());
							return;							
						}
					}						
					map.put(pm.getValue(), txt);
				}else{
					if(StringUtils.isNotEmpty(pm.getDefaultValue())){
						map.put(pm.getValue(), pm.getDefaultValue());
					}
				}
			}
		}
		
	}
		
}
