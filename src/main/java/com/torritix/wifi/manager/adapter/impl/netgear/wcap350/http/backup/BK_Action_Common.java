/*
 * Downloads the access point's configuration file over HTTP into the FTP user folder. backupCFG
 * picks a credential, logs in to get a session id, opens the download URL with that id and streams
 * the body to disk. It then logs out in a finally block, whether or not the copy worked. The
 * returned list holds the start message and, after a full copy, the finish message. checkResonse
 * scans a response for the device's session-exists and failure markers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {
	
	/**
	 * Chunk size for copying the download stream to disk.
	 */
	private static int BUFFER_SIZE = 8096;

	public BK_Action_Common() {
		// These inherited URL fields are relative paths; backupCFG prefixes them with the protocol
		// and host:port.
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=489082";
		backupCFGUrl = "/downloadFile.php?file=config&dummy=";
		
	}
	
	/**
	 * Picks the credential and appends its port to the host, so "h" with a port 443 credential
	 * becomes "h:443" in every URL. It logs in before any stream is opened, because both the
	 * download and the logout need the session id.
	 */
	@Override
	public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		//check if the protocal of current system is valid that is invoked by project
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		
		//get port with valid credential
		host = host + ":"+credential.getPort();

		//login, and return session info
		String sessionID = this.login(currentProtocal + host + loginUrl, "username=" + credential.getUserName() + "&password=" + credential.findPasswordEncode()+"&id=50533");
		
		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;

		// A null or empty path becomes "" so the concatenation below cannot produce the text
		// "null".
		if(StringUtils.isEmpty(configFilePath)){
			configFilePath = "";
		}
		
		// No separator is added between path and file name, so the path must end with "/":
		// "/config_file/FatAP/" plus "WNDAP350_x" gives the user folder followed by
		// "//config_file/FatAP/WNDAP350_x".
		configFilePath= configFilePath.trim();
		List<String> list = new ArrayList<String>();
		try {
			//set up url and session and get response
			String urlStr = currentProtocal +host+backupCFGUrl;
			connection = this.createUrl(urlStr, sessionID);
			bis = new BufferedInputStream(connection.getInputStream());
			
			//record the start message
			list.add(Process_startMessage);
			
			//save 
			File file = new File(FtpUserManager.getInstance().getUserFolder("user")+"/"+configFilePath+configFileName);
			if (!file.exists()) {
			    file.createNewFile();
			}
			fos = new FileOutputStream(file);
	        byte[] buf = new byte[BUFFER_SIZE];
	        int size = 0;
	        // Copies until read returns -1 at end of stream, writing only the bytes actually read
	        // in each pass.
	        while ((size = bis.read(buf)) != -1)
	        	fos.write(buf, 0, size);
	        //record the finish message
			list.add(Process_finishMessage);
		
		}catch(Throwable ex){
			// Any failure, including one in the file setup, is handed to throwExceptionByCustom
			// with the failed message and the backup-download module. In that case the finish
			// message is never added.
			this.throwExceptionByCustom(ex, Exception_failedMessage,MODULE_BACKUP_DOWNLOAD);
		}finally{
			//logout 
			this.logout(currentProtocal + host + logoutUrl, sessionID);
			
			//disconnect session 
			if(connection!=null){
				// Logout has already run in this block by this point, ahead of closing the
				// connection and streams.
				connection.disconnect();
			}
	        if (fos != null) {
	            try {
	            	// Close errors are swallowed, so a failing close of one stream does not skip
	            	// closing the other.
	            	fos.close();
	            } catch (Exception e) {
	            }
	        }

	        if (bis != null) {
	            try {
	                bis.close();
	            } catch (Exception e) {
	            }
	        }
		}
		return list;
	}
	
	public Map<String,String> checkResonse(BufferedReader in, List<String> nativeErrorMessageList, boolean isPrintHTML) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (isPrintHTML) {
					System.out.println(s);
				}
				content.append(s);
			}
			// The session-exists marker is tested first, so a page containing both markers is
			// reported as the multiple-login case.
			if(content.indexOf("sessionexists")>=0){
				this.throwExceptionByCustom(Exception_loginMultipleMessage);
			}
			if (content.indexOf("failed") >= 0) {
				this.throwExceptionByCustom(Exception_loginMessage);
			}
			// Null is returned when neither marker appears; callers get no parsed values.
			return null;
		}catch(Exception ex){
			throw ex;
		} 
	}
	
}
