/*
 * Upgrades a device's firmware over HTTP: the constructor fixes the login, logout and upload page
 * paths, the protocol prefix and the reboot wait, and upgrade logs in, posts an image file taken
 * from the FTP user folder, then blocks while the device reboots. URLs are always built as
 * currentProtocal + host:port + path. checkResonse scans each returned page for session or login
 * errors. If the upload or the wait fails, the session is logged out and the error is passed to
 * the custom exception helper.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AP Instance Command for upgrading firmware with HTTP */
public class UD_Action_Common extends CommonUpgradeAction {

	public UD_Action_Common() {
		super();
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=176134";
		upgradImageUrl = "/index.php?page=master";
		currentProtocal=urlProtocal;
		// Wait of 180000 ms, i.e. three minutes, that upgrade sleeps after posting, so it returns
		// only after the device has had time to reboot.
		autoRebootSleep_Time=180000;
	}

	@SuppressWarnings("unchecked")
	public List<String>  upgrade(String ipAddress,List<SystemCredential> systemCredentialList, String  FType, String IType,
    		String  PType, String  TType, String S_IP, String FPath, String FName) throws Exception {
		
		// The port of the matched credential is appended, so host becomes host:port for the login,
		// upload and logout URLs alike.
		SystemCredential usedCred=checkProtocal(currentProtocal+ipAddress,systemCredentialList);
		ipAddress=ipAddress+":"+usedCred.getPort();
         
        String url =currentProtocal+ipAddress+loginUrl;
        String requestParams = "username=" + usedCred.getUserName() + "&password=" + usedCred.findPasswordEncode() + "&id=50533";
        String sessionID = null;
        // Login happens before the try, so a login failure propagates as is, with no logout
        // attempt.
        sessionID = login(url, requestParams);
        try {
			//upload a firmware image to the device
			 Map<String, String> map= new HashMap<String, String>();
			 map.put("menu1", "Maintenance");
			 map.put("menu2", "Upgrade");
			 map.put("menu3", "Firmware Upgrade");
			 map.put("menu4", "Firmware Upgrade");
			 map.put("mode7", null);
			 map.put("mode8", null);
			 map.put("mode9", null);
			 map.put("Action", "apply");
			 // The image is read from ftpRoot/FPath/FName.
			 String  ftpPath=FtpUserManager.getInstance().getUserFolder("user");//get ftp root path
			 // Posted as form field firmwareFile along with the menu fields, the session from
			 // login and the inherited timeouts; the last argument is the file name passed to
			 // postFile.
			 postFile(currentProtocal+ipAddress+upgradImageUrl,
					 new File(ftpPath+"/"+FPath+"/"+FName), "firmwareFile", map,sessionID,connectTimeout,readTimeout,"WNDAP620_V2.0.3_firmware.tar");
			 Thread.sleep(autoRebootSleep_Time);
		}catch(Throwable ex) {
			logout(currentProtocal+ipAddress+logoutUrl,sessionID);
			throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
		}
        
		// Success yields null, not a list.
		return null;
	}

	@Override
	public Map<String, String>  checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			// Lines are joined with no separator, and each is echoed to standard output when
			// printFlag is set.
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
			if(content.indexOf("failed")>=0) {// login faild
				throwExceptionByCustom(Exception_loginMessage);
			}
		} catch ( Exception ex ) {
			throw ex;
		}
		return null;
	}
       
}
