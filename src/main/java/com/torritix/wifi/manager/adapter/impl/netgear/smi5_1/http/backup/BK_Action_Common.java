/*
 * Backs up a switch's configuration by logging in to its web interface, posting an XML request
 * that makes the switch upload its configuration to a TFTP server, and polling the load status
 * until the copy ends. backupCFG drives the flow: it picks a credential, gets a session id from
 * login, and sends each request through createUrl. Each response goes to checkResonse, which
 * parses it into a map and appends progress labels to a list shared across the whole backup. The
 * finally block always resets the load status and logs out, whether or not the backup succeeded.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

/**
 * SMI5 backup configFile with common
 */
public class BK_Action_Common extends CommonBackUpAction
{
	/**
	 * Extra logout paths; backupCFG calls logoutUrl, then these two, in that order.
	 */
	private String logoutUrl_Second = "/cs4b470a57/config/authentication_page.htm?logOff";
	private String logoutUrl_Third = "/cs4b470a57/config/logOff_message.htm";
	
	public BK_Action_Common()
	{
		// The password is not part of this string; backupCFG appends the encoded password after
		// it.
		loginUrl = "/System.xml?action=login&user=admin&password=";
		logoutUrl = "/config/authentication_page.htm?logOff";
		backupCFGUrl = "/cs4b470a57/Maintenance/wcd";
	}
	
	/**
	 * login with the given login url
	 * @param loginUrl
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public String login(String loginUrl, String param) throws Exception
	{
		// Stays null unless the response carries a usable sessionID header, and a null value makes
		// the login fail below.
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try
		{
			connection = createUrl(urlStr, null);
			if(connection != null)
			{
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try {
					// Called with no progress list and no printing, so this only throws on a
					// non-zero status code or an error copy status.
					checkResonse(in, null,false);
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				}
				// Only the part before the first ';' is kept, so "ab12; path=/" gives "ab12"; a
				// value with no ';' leaves sessionID null.
				String cookieHeader = connection.getHeaderField("sessionID");
				if(cookieHeader != null)
				{
					int index = cookieHeader.indexOf(";");
					if(index >= 0)
					{
						sessionID = cookieHeader.substring(0, index);
					}
				}
			}
		}
		catch(Throwable ex)
		{
			// The credentials are logged before the failure is passed on with the login message
			// and module.
			logCredential(loginUrl, param);
			throwExceptionByCustom(ex,Exception_loginMessage,MODULE_LOGIN);
		}
		finally
		{
			if(connection != null)
			{
				connection.disconnect();
			}
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(Exception ex)
				{
				}
			}
		}
		
		// A request that succeeds but yields no session id still counts as a failed login.
		if(StringUtils.isEmpty(sessionID))
		{
			logCredential(loginUrl, param);
			throwExceptionByCustom(Exception_loginMessage);
		}
		
		return sessionID;
	}
	
	/**
	 * backup configuration file
	 * @param deviceIP
	 * @param credentials
	 * @param configType:always sent as 2
	 * @param transferMode
	 * @param addressType
	 * @param tftpServerIP
	 * @param configFilePath
	 * @param configFileName
	 * @return
	 * @throws Exception
	 */
	public List<String> backupCFG(String deviceIP, List<SystemCredential> credentials,
			String configType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName) throws Exception
	{
		// The credential is chosen by protocol prefix plus IP, and its port is used from here on.
		SystemCredential credentialPrcess = checkProtocal(currentProtocal+deviceIP, credentials);
		
		deviceIP = deviceIP + ":" + credentialPrcess.getPort();
		String sessionID = login(currentProtocal+deviceIP+loginUrl + credentialPrcess.findPasswordEncode(), null);
		
		HttpURLConnection connection = null;
		BufferedReader in = null;
		
		//generate filePath
		if(StringUtils.isEmpty(configFilePath))
		{
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		// The caller's configType is ignored; the request always asks for type 2.
		configType = "2";
		
		Map<String,String> retInfo = new HashMap<String,String>(); 
		List<String> info = new ArrayList<String>();
		// All later requests send the session id wrapped in this cookie-style string.
		sessionID = "userStatus=ok; sessionID=" + sessionID+"; usernme=admin";
		
		String urlStr = currentProtocal+deviceIP + backupCFGUrl;
		try
		{
			//backup advise
			try
			{
				// Pass one posts the upload request while loadFlag is true, and its response must
				// carry a status code. A later pass sleeps and reads LoadStatus only when the last
				// response held a status code. For example, an upload answer with status 0 leads
				// to a poll; the poll repeats while copyStatusType is "1" and stops at "5".
				boolean loadFlag = true;
				do
				{
					if(retInfo.containsKey(Response_XML_statusCode))
					{
						Thread.sleep(Thread_Time_Sleep_Backup);
						//get process
						connection = createUrl(urlStr + "?{LoadStatus}",  sessionID);
						loadFlag = false;
					}
					else
					{
						connection = createUrl(urlStr,  createPostParamForBackupCFG(configType,tftpServerIP,configFilePath+configFileName),  sessionID);
					}
					in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					try
					{
						retInfo = checkResonse(in,info,printFlag);
					}
					catch(Throwable ex)
					{
						throwExceptionByCustom(ex,Exception_failedMessage,MODULE_BACKUP_DOWNLOAD);
					}
					// This check applies only to the response to the upload post.
					if(loadFlag && !retInfo.containsKey(Response_XML_statusCode))
					{
						throw new Exception("upload response carries no status code");
					}
					
					//close connect
					if(connection != null)
					{
						// The connection and reader are closed on each pass so the next pass can
						// open fresh ones.
						connection.disconnect();
						in.close();
						connection = null;
						in = null;
					}
				}
				while(loadFlag || (retInfo.containsKey(Response_XML_copyStatusType) && retInfo.get(Response_XML_copyStatusType).equalsIgnoreCase("1")));
				
				//check failed
				for(int index = 0;index < info.size();index++)
				{
					// Only the last progress label counts: it must contain the start or success
					// flag, or the backup fails.
					if(info.size() - 1 == index && (info.get(index).toLowerCase().indexOf(Process_Start_Flag) < 0 && info.get(index).toLowerCase().indexOf(Process_Success_Flag) < 0))
					{
						throwExceptionByCustom(Exception_failedMessage);
					}
				}
			}
			catch(Throwable ex)
			{
				throwExceptionByCustom(ex);
			}
		}
		finally
		{
			//reset load status 
			try
			{
				// This runs even after a failure and clears the load status; any error here is
				// swallowed so that logout still happens.
				connection = createUrl(urlStr, createResetPostParamForBackupCFG(), sessionID);
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			}
			catch(Throwable ex){}
			try
			{
				// The reset response may still add a label to info before it is returned.
				retInfo = checkResonse(in,info,printFlag);
			}
			catch(Throwable ex){}
			finally
			{
				try
				{
					createUrl(urlStr + "?{LoadStatus}", sessionID);
				}
				catch(Throwable ex){}
				//logout
				logout(currentProtocal+deviceIP+logoutUrl, sessionID);
				logout(currentProtocal+deviceIP+logoutUrl_Second, sessionID);
				logout(currentProtocal+deviceIP+logoutUrl_Third, sessionID);
				if(connection != null)
				{
					connection.disconnect();
				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception ex)
					{
					}
				}
			}
		}
		return info;
	}
	
	/**
	 * check response result
	 * @param in
	 * @param backupProcess
	 * @param flag
	 * @return
	 * @throws Exception
	 */
	public Map<String,String> checkResonse(BufferedReader in,List<String> backupProcess,boolean flag) throws Exception
	{
		// Every line is scanned for each known tag, and the values found are stored in retInfo by
		// transferParamFromResponseXml. A tag that appears on more than one line ends with the
		// last value read.
		String s = null;
		String processLabel = null;
		String processStatus = null;
		String processString = null;
		String processMsg = null;
		String processCopyStatus = null;
		int processByte = 0;
		
		Map<String,String> retInfo = new HashMap<String,String>();
		try
		{
			while((s = in.readLine()) != null)
			{
				if(flag)
				{
					System.out.println(s);
				}
					
				//filter status
				if(s.indexOf(Response_XML_statusCode)>=0)
				{
					processStatus = transferParamFromResponseXml(s, Response_XML_statusCode, retInfo);
				}
				if(s.indexOf(Response_XML_statusString)>=0)
				{
					processString = transferParamFromResponseXml(s, Response_XML_statusString, retInfo);
				}
				if(s.indexOf(Response_XML_bytesTransfered)>=0)
				{
					String bytes = transferParamFromResponseXml(s, Response_XML_bytesTransfered, retInfo);
					if(StringUtils.isNotEmpty(bytes))
					{
						// A non-numeric byte count throws NumberFormatException, which
						// checkResonse passes on.
						processByte = Integer.parseInt(bytes);
					}
				}
				if(s.indexOf(Response_XML_errorMessage)>=0)
				{
					processMsg = transferParamFromResponseXml(s, Response_XML_errorMessage, retInfo);
				}
				if(s.indexOf(Response_XML_copyStatusType)>=0)
				{
					processCopyStatus = transferParamFromResponseXml(s, Response_XML_copyStatusType, retInfo);
				}
			}
			
			//step 1:check failed info
			if(StringUtils.isNotEmpty(processStatus) && !processStatus.equalsIgnoreCase("0") && StringUtils.isNotEmpty(processString))
			{
				log.error("backup error info with Smi5 : "+processString);
				throw new Exception(processString);
			}
			
			//step 2: create process info
			if(StringUtils.isNotEmpty(processCopyStatus))
			{
				// Status 1 gives a start label with the byte count, such as "(2048)"; status 3
				// throws the device's error message; status 5 gives the finish label. Any other
				// value adds no label.
				switch(Integer.parseInt(processCopyStatus))
				{
					case 1:
						processLabel = Process_startMessage + "("+processByte+")";
						break;
					case 3:
						log.error("backup error info with Smi5 : "+processMsg);
						throw new Exception(processMsg);
					case 5:
						processLabel = Process_finishMessage;
						break;
				}
			}
			else
			{
				// A response with no copy status, such as the answer to the upload post, records
				// the start message.
				processLabel = Process_startMessage;
			}
			
			//step 3:process backup process info
			if(StringUtils.isNotEmpty(processLabel) && backupProcess != null)
			{
				// A label is added only when it differs from the last one, ignoring case, so
				// repeated polls with the same byte count add one entry.
				if(backupProcess.size() > 0)
				{
					if(!backupProcess.get(backupProcess.size() - 1).equalsIgnoreCase(processLabel))
					{
						backupProcess.add(processLabel);
					}
				}
				else
				{
					backupProcess.add(processLabel);
				}
			}
			return retInfo;
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}
	
	/*************************************************************************Private Methods Start*********************************************************************/
	/*************************************************************************Private Methods Start*********************************************************************/
	/**
	 * create param for backup configFile
	 * @param configFileType
	 * @param tftpServerIP
	 * @param configFile
	 * @return
	 */
	private String createPostParamForBackupCFG(String configFileType, String tftpServerIP, String configFile)
	{
		// Every value is XML-escaped before it goes into the TFTPUpload element.
		String xml = new StringBuilder("<?xml version='1.0' encoding='utf-8'?>")
		.append("<DeviceConfiguration>")
		.append("<TFTPUpload action=\"set\">")
		.append("<srcFileType>").append(escapeXml(configFileType)).append("</srcFileType>")
		.append("<destIPAddr>").append(escapeXml(tftpServerIP)).append("</destIPAddr>")
		.append("<destFileName>").append(escapeXml(configFile)).append("</destFileName>")
		.append("</TFTPUpload>")
		.append("</DeviceConfiguration>").toString();
		
		return xml;
	}
	
	/**
	 * escape xml special characters in element text
	 * @param value
	 * @return
	 */
	private static String escapeXml(String value)
	{
		if(value == null)
		{
			return null;
		}
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped again.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * createResetPostParam_BackupCFG
	 * @return
	 */
	private String createResetPostParamForBackupCFG()
	{
		// Deletes the device's LoadStatus; the finally block of backupCFG sends this after every
		// backup attempt.
		String xml = "<?xml version='1.0' encoding='utf-8'?><DeviceConfiguration><LoadStatus action=\"delete\"></LoadStatus></DeviceConfiguration>";
		return xml;
	}
	/*************************************************************************Private Methods End*********************************************************************/
	/*************************************************************************Private Methods End*********************************************************************/
	
}
