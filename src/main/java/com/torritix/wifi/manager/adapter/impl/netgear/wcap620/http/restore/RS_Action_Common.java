package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AP Instance Command for loading configuration with HTTP */
public class RS_Action_Common extends CommonRestoreAction {

	public RS_Action_Common() {
		super();
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=176134";
		restoreCFGUrl = "/index.php?page=master";
	}

	
	/**
	 * submit restore information to web page. 
	 * 1.according ip address to find system credential;
	 * 2.post a config file from the ftp folder to the device by http;
	 * 3.wait for the device to reboot
	 * @param ipAddress
	 */
	@SuppressWarnings("unchecked")
	public List<String>  restoreCFG(String ipAddress,List<SystemCredential> systemCredentialList, String  FType,
    		String  PType, String  TType, String S_IP, String FPath, String FName) throws Exception {
		
		// The port comes from the chosen credential, so every later URL in this method carries it;
		// the credential is looked up before the port is appended.
		SystemCredential usedCred=checkProtocal(currentProtocal+ipAddress,systemCredentialList);
		ipAddress=ipAddress+":"+usedCred.getPort();
         
        String url =currentProtocal+ipAddress+loginUrl;
        String requestParams = "username=" + usedCred.getUserName() + "&password=" + usedCred.findPasswordEncode() + "&id=50533";
        String sessionID = null;
        // Login happens outside the try, so a failed login propagates directly and no logout is
        // attempted.
        sessionID = login(url, requestParams);
        try {
			//upload a configuration file to the device
			 Map<String, String> map= new HashMap<String, String>();
			 map.put("menu1", "Maintenance");
			 map.put("menu2", "Upgrade");
			 map.put("menu3", "Restore Settings");
			 map.put("menu4", "Restore Settings");
			 map.put("mode7", null);
			 map.put("mode8", null);
			 map.put("mode9", null);
			 map.put("Action", "apply");
			 map.put("dummy", null);
			 // The file is read from the "user" FTP folder joined with FPath and FName using "/"
			 // separators; an empty FPath yields a double slash.
			 String  ftpPath=FtpUserManager.getInstance().getUserFolder("user");//get ftp root path
			 postFile(currentProtocal+ipAddress+restoreCFGUrl,
					 new File(ftpPath+"/"+FPath+"/"+FName), "restoreSettingsFile", map,sessionID,connectTimeout,readTimeout);
			 // Blocks the calling thread for autoRebootSleep_Time milliseconds while the device
			 // applies the file.
			 Thread.sleep(autoRebootSleep_Time);
		}catch(Throwable ex) {
			// Logout runs only on failure; on success the session is left to the device.
			logout(currentProtocal+ipAddress+logoutUrl,sessionID);
			throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
		}
        
		// Always returns null; success is signalled only by not throwing.
		return null;
	}

	@Override
	public Map<String, String>  checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			// Lines are appended without separators, so a marker split across two lines still
			// matches after concatenation.
			while ( ( s = in.readLine() ) != null ){
				if(printFlag) {//output page code
					System.out.println( s );
				}
				content.append(s);
			}
			//custom exception
			if(content.indexOf("sessionexists")>=0) {//session already exists
				throwExceptionByCustom(Exception_loginMultipleMessage);
			}
			// Any occurrence of "failed" anywhere in the page is treated as a login failure.
			if(content.indexOf("failed")>=0) {// login faild
				throwExceptionByCustom(Exception_loginMessage);
			}
		} catch ( Exception ex ) {
			throw ex;
		}
		return null;
	}
       
}
