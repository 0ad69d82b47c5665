package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction { 
	
	private String unitType = "0" ;
	
	private String logoutUrl_Second = "/cs4b470a57/config/authentication_page.htm?logOff";
	private String logoutUrl_Third = "/cs4b470a57/config/logOff_message.htm";

	/**
	 * 初始化url地址
	 */
	public RS_Action_Common () {

		loginUrl = "/System.xml?action=login&user=admin&password=";
		logoutUrl = "/config/authentication_page.htm?logOff";
		restoreCFGUrl = "/cs4b470a57/Maintenance/wcd";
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
					checkResonse(in, null,false) ;
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				}
				String cookieHeader = connection.getHeaderField("sessionID") ;
				if(cookieHeader != null){
					int index = cookieHeader.indexOf(";") ;
					if(index >= 0){
						sessionID = cookieHeader.substring(0,index) ;
					}
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl, param);
			throwExceptionByCustom( ex,Exception_loginMessage,MODULE_LOGIN);
		} finally {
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
		
		if(StringUtils.isEmpty(sessionID)){
			logCredential(loginUrl, param);
			throw new Exception(Exception_loginMessage);
		}
		
		return sessionID ;
	}
	
	/**
	 * 执行smi5从tftp服务器恢复配置文件命令
	 * 
	 * @param fileType
	 *            文件类型(固定使用3)
	 * @param tftpServerIP
	 *            tftp服务所在服务器ip
	 * @param configFilePath
	 *            tftp服务器上的文件路径
	 * @param configFileName
	 *            tftp服务器上的文件名
	 * @exception 恢复配置文件命令发送失败.
	 */
	public List<String> restoreCFG(String host ,List<SystemCredential> credentials,String fileType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath,
			String configFileName) throws Exception {
		
		//检查http还是https协议
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		
		//smi5登录系统
		String sessionID = login(currentProtocal + host
				+ loginUrl + credential.findPasswordEncode() ,null);
		
		HttpURLConnection connection = null;
		BufferedReader in = null;

		if(StringUtils.isEmpty(configFilePath)){
			configFilePath = "" ;
		}
		configFilePath = configFilePath.trim() ;
		
		fileType = "3" ;
		Map<String,String> process = new HashMap<String, String>() ;
		List<String> list = new ArrayList<String>();
		
		sessionID = "userStatus=ok; sessionID=" + sessionID + "; usernme=admin" ;
		
		String urlStr = currentProtocal + host + restoreCFGUrl ;
		
		try {
			boolean first = true ;
			//首次发送下载命令,之后轮询下载状态直到传输结束
			do{	
				if(process.containsKey(Response_XML_statusCode)){
					Thread.sleep(Thread_Time_Sleep_Restore) ;
					connection = createUrl(urlStr + "?{LoadStatus}",sessionID);
					first = false ;
				}else{
					connection = createUrl(urlStr ,
							createPostParamForRestoreCFG(fileType, tftpServerIP,
									configFilePath + configFileName ),sessionID);
				}
				
				in = new BufferedReader(new InputStreamReader(connection
						.getInputStream()));
				try {
					process = checkResonse(in, list,printFlag) ;
				} catch (Throwable ex) {
					throwExceptionByCustom( ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
				}	
				if(first && !process.containsKey(Response_XML_statusCode)){
					throw new Exception("upload response carries no status code");
				}
							
				if (connection != null) {
					connection.disconnect();
					
					in.close() ;
					connection = null ;
					in = null ;
				}	
			}while(first || (process.containsKey(Response_XML_copyStatusType) && process.get(Response_XML_copyStatusType).equalsIgnoreCase("2"))) ;			
						
			for(int i = 0 ; i < list.size() ; i++){
				if(list.size() - 1 == i && (list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0
						&& list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0)){
					throwExceptionByCustom(Exception_failedMessage);
				}
			}						
		} catch (Throwable ex) {
			throwExceptionByCustom( ex);
		}finally {
			
			try {
				connection = createUrl(urlStr ,createResetPostParamForRestoreCFG(),sessionID);
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			} catch (Throwable e) {
			}
			
			try {
				process = checkResonse(in,list,printFlag) ;
			} catch (Exception ex) {
			}finally{
				try {
					createUrl(urlStr+ "?{LoadStatus}",sessionID);
				} catch (Throwable e) {
				}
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
		}
		
		return list ;
	}	
	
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
				log.error("restore error info with Smi5 : " + processString);
				throw new Exception(processString) ;
			}
			
			if(StringUtils.isNotEmpty(processCopyStatus)){
				switch(Integer.parseInt(processCopyStatus)){
				case 2:
					
					processLabel = Process_startMessage + "(" + processByte + ")" ;
					break ;
				case 3:
					log.error("restore error info with Smi5 : " + processMsg);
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
	 * 执行smi5从tftp服务上下载配置文件
	 */
	private String createPostParamForRestoreCFG(String fileType,
			String tftpServerIP, String configFile) {
		
		
		StringBuilder PostParam = new StringBuilder();
		String XML_VERSION = "<?xml version='1.0' encoding='utf-8'?>";
		String DEVICE_CONFIGURATION_BEGIN = "<DeviceConfiguration>";
		PostParam.append(XML_VERSION).append(DEVICE_CONFIGURATION_BEGIN);
		
		String TFTPDOWNLOAD_BEGIN = "<TFTPDownload action=\"set\">";
		String DEST_FILE_TYPE_BEGIN = "<destFileType>";
		String SRC_IP_ADDR_BEGIN = "<srcIPAddr>";
		String SRC_FILE_NAME_BEGIN = "<srcFileName>";
		String DEST_FILE_TYPE_END = "</destFileType>";
		String SRC_IP_ADDR_END = "</srcIPAddr>";
		String SRC_FILE_NAME_END = "</srcFileName>";
		String TFTPDOWNLOAD_END = "</TFTPDownload>";
		PostParam.append(TFTPDOWNLOAD_BEGIN).append(DEST_FILE_TYPE_BEGIN)
				.append(fileType).append(DEST_FILE_TYPE_END)
				.append(SRC_IP_ADDR_BEGIN).append(tftpServerIP)
				.append(SRC_IP_ADDR_END).append(SRC_FILE_NAME_BEGIN)
				.append(configFile).append(SRC_FILE_NAME_END)
				.append(TFTPDOWNLOAD_END);
		
		String DEVICE_CONFIGURATION_END = "</DeviceConfiguration>";
		PostParam.append(DEVICE_CONFIGURATION_END);
		
		return PostParam.toString();
	}
	
	private String createResetPostParamForRestoreCFG() {
		String  PostParam = "<?xml version='1.0' encoding='utf-8'?><DeviceConfiguration><LoadStatus action=\"delete\"><unitID>0</unitID></LoadStatus><Reload action=\"set\">\t<UnitList><UnitEntry><unitID>1</unitID></UnitEntry></UnitList></Reload></DeviceConfiguration>"  ;

		return PostParam.toString();
	} 
	
	/**
	 * 执行重启smi5
	 */
	private String createResetSystemPostParamForUpgradeImage() {
		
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
