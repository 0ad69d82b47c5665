/*
 * Sends a reboot command to a device over HTTP. rebootSys picks the protocol and port from the
 * credentials, logs in with the encoded password through login, and wraps the returned session
 * value into a cookie string. It then passes that cookie, with an XML body from
 * createResetSystemPostParamForUpgradeImage, to reboot. login reads the login reply through
 * checkResonse, which throws on error statuses, and takes the session value from the sessionID
 * response header.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction { 
	
	/**
	 * This unit ID is written into the reload request body and is the only variable part of that
	 * body.
	 */
	private String unitType = "0" ;

	/**
	 * 初始化url地址
	 */
	public RB_Action_Common () {

		// rebootSys appends the encoded password directly after "password=", so this parameter
		// must stay last.
		loginUrl = "/System.xml?action=login&user=admin&password=";;
		// This is the reboot request path, and rebootSys puts the protocol, host and port in front
		// of it.
		rebootUrl = "/cs4b470a57/wcd";
	}
	
	/**
	 * 登录系统
	 * @throws Exception
	 */
	public String login(String loginUrl,String param) throws Exception{
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrl(urlStr, null);
			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection
						.getInputStream()));
				try {
					// With a null process list only the error checks run, and a thrown exception
					// is printed and passed on to the outer catch.
					checkResonse(in, null,false) ;
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				}
				// The session value is the header text before the first ";", so "abc123; path=/"
				// gives "abc123", and a header without ";" leaves sessionID null.
				String cookieHeader = connection.getHeaderField("sessionID") ;
				if(cookieHeader != null){
					int index = cookieHeader.indexOf(";") ;
					if(index >= 0){
						sessionID = cookieHeader.substring(0,index) ;
					}
				}
			}
		} catch (Throwable ex) {
			// The URL and param are logged before the failure goes to throwExceptionByCustom, and
			// param is null when called from rebootSys.
			logCredential(loginUrl, param);
			throwExceptionByCustom( ex,Exception_loginMessage,MODULE_LOGIN);
		} finally {
			// The connection is disconnected and the reader closed on every path, and any error
			// from close is ignored.
			if (connection != null) {
				connection.disconnect();
			}
			if(in != null){
				try{
					in.close() ;
				}catch(Exception ex){
					
				}
			}
		}
		
		// This covers a null connection or a header lacking ";", since neither raises an exception
		// inside the try.
		if(StringUtils.isEmpty(sessionID)){
			logCredential(loginUrl, param);
			throwExceptionByCustom(Exception_loginMessage);
		}
		
		return sessionID ;
	}
	
	/**
	 * 执行SMI5重启命令.
	 * @exception 重启命令发送失败.
	 */
	public void rebootSys(String host ,List<SystemCredential> credentials) throws Exception {
		
		//检查http还是https协议
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		// The port comes from the credential checkProtocal returned, so host "sw1" with port 443
		// becomes "sw1:443".
		host = host + ":" + credential.getPort();
		
		//smi5登录系统
		String sessionID = login(currentProtocal + host
				+ loginUrl + credential.findPasswordEncode() ,null);

		// The session value is wrapped in the cookie form, so "abc123" becomes "userStatus=ok;
		// sessionID=abc123; usernme=admin".
		sessionID = "userStatus=ok; sessionID=" + sessionID + "; usernme=admin" ;
		
		//发送重启命令.
		reboot(currentProtocal + host + rebootUrl,createResetSystemPostParamForUpgradeImage() , sessionID);
	}
	
	/**
	 * Every line is scanned for five XML markers, and the matched values are collected into the
	 * map. A status code other than "0" with a status string throws, copy status 3 throws with the
	 * error message, and copy statuses 2 and 5 or a missing copy status pick a progress label.
	 */
	public Map<String,String> checkResonse(BufferedReader in , List<String> process,boolean printFlag)
			throws Exception {
		
		String s = null ;
		
		String processLabel = null ;	
		
		String processStatus = null ;	
		String processString = null ;
		
		String processMsg = null ;	
		String processCopyStatus = null ;	
		int processByte = 0 ;
		
		Map<String,String> map = new HashMap<String, String>();
		
		try {
			while ((s = in.readLine()) != null) {
				if(printFlag){
					System.out.println(s);
				}
				
				if (s.indexOf(Response_XML_statusCode) >= 0) {
					processStatus = transferParamFromResponseXml(s,Response_XML_statusCode,map) ;	
				}
				
				if (s.indexOf(Response_XML_statusString) >= 0) {
					processString = transferParamFromResponseXml(s,Response_XML_statusString,map) ;			
				}
				
				if (s.indexOf(Response_XML_bytesTransfered) >= 0) {
					String bytes = transferParamFromResponseXml(s,Response_XML_bytesTransfered,map) ;
					if(StringUtils.isNotEmpty(bytes)){
						// A byte count that is not an integer makes parseInt throw
						// NumberFormatException out of this method.
						processByte = Integer.parseInt(bytes);
					}					
				}
				
				if (s.indexOf(Response_XML_errorMessage) >= 0) {
					processMsg = transferParamFromResponseXml(s,Response_XML_errorMessage,map) ;
				}
				
				if (s.indexOf(Response_XML_copyStatusType) >= 0) {
					processCopyStatus = transferParamFromResponseXml(s,Response_XML_copyStatusType,map) ;
				}
			}
			
			/**
			 * 判断整体操作是否成功
			 */
			if(StringUtils.isNotEmpty(processStatus) && !processStatus.equalsIgnoreCase("0") && StringUtils.isNotEmpty(processString)){
				log.error("reboot error info with Smi5 : " + processString);
				throw new Exception(processString) ;
			}
			
			// Copy status 2 with 512 bytes yields the start message plus "(512)", while 5 yields
			// the finish message. Numbers other than 2, 3 and 5 leave the label null, and a
			// non-numeric status makes parseInt throw.
			if(StringUtils.isNotEmpty(processCopyStatus)){
				switch(Integer.parseInt(processCopyStatus)){
				case 2:
					
					processLabel = Process_startMessage + "(" + processByte + ")" ;
					break ;
				case 3:
					log.error("reboot error info with Smi5 : " + processMsg);
					throw new Exception(processMsg) ;
				case 5:
					processLabel = Process_finishMessage ;
					break ;
				default:
					break ;	
				}
			}else{
				processLabel = Process_startMessage ;
			}
			
			// The label is appended only if it differs, ignoring case, from the last entry, which
			// avoids back-to-back duplicates; a null list is left alone.
			if(StringUtils.isNotEmpty(processLabel) && process != null){
				if(process.size() > 0){
					if(!process.get(process.size() - 1).equalsIgnoreCase(processLabel)){
						process.add(processLabel) ;
					}
				}else{
					process.add(processLabel) ;
				}
			}
			
			return map ;
		} catch (Exception ex) {
			throw ex;
		}
	}	
	
	/**
	 * 执行重启smi5
	 */
	private String createResetSystemPostParamForUpgradeImage() {
		
		// With unitType "0" the result is "<?xml version='1.0'
		// encoding='utf-8'?><DeviceConfiguration><Reload action="set"> <UnitList> <UnitEntry>
		// <unitID>0</unitID> </UnitEntry> </UnitList> </Reload></DeviceConfiguration>".
		StringBuilder PostParam = new StringBuilder();
		String XML_VERSION = "<?xml version='1.0' encoding='utf-8'?>";
		String DEVICE_CONFIGURATION_BEGIN = "<DeviceConfiguration>";
		PostParam.append(XML_VERSION).append(DEVICE_CONFIGURATION_BEGIN);
		
		String RELOAD_BEGIN = "<Reload action=\"set\"> ";
		String UNIT_LIST_BEGIN = "<UnitList> ";
		String UNIT_ENTRY_BEGIN = "<UnitEntry> ";
		String UNIT_ID_BEGIN = "<unitID>";
		String UNIT_ID_END = "</unitID> ";
		String UNIT_ENTRY_END = "</UnitEntry> ";
		String UNIT_LIST_END = "</UnitList> ";
		String RELOAD_END = "</Reload>";
		
		// The tags are appended in nesting order, so each closing tag must follow its contents,
		// and the trailing spaces in the tag strings end up between elements.
		PostParam.append(RELOAD_BEGIN).append(UNIT_LIST_BEGIN)
				.append(UNIT_ENTRY_BEGIN).append(UNIT_ID_BEGIN)
				.append(unitType).append(UNIT_ID_END)
				.append(UNIT_ENTRY_END).append(UNIT_LIST_END)
				.append(RELOAD_END);
		String DEVICE_CONFIGURATION_END = "</DeviceConfiguration>";
		PostParam.append(DEVICE_CONFIGURATION_END);
		return PostParam.toString();
	}   	
}
