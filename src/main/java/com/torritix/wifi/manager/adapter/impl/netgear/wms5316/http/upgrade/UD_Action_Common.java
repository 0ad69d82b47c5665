/*
 * Runs an upload-and-upgrade sequence against a device over HTTP. upgrade resolves a credential
 * and port, then logs in to get a session ID. It then posts a file from the local FTP user folder
 * and sends the upgrade request with that session, then sleeps while the device reboots.
 * checkResonse parses each reply and turns a failure status or an "err" flag into an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wms5316.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class UD_Action_Common extends CommonUpgradeAction {
	private String upload_file="/file_upload.php";

	/**
	 * The login, logout and upgrade requests all go to paths set here and differ only by their
	 * reqMethod parameter; 60000 ms gives the device 60 seconds to reboot.
	 */
	public UD_Action_Common() {
		super();
		
		loginUrl ="/login_handler.php";
		logoutUrl ="/request_handler.php";
		upgradImageUrl="/request_handler.php";
		this.autoRebootSleep_Time = 60000;
	}
	public List<String> upgrade(String host,List<SystemCredential> credentials,String fileType,String imageType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName) throws Exception {
		// The port comes from the resolved credential, so every later URL uses host:port.
		SystemCredential credential = checkProtocal(currentProtocal+host,credentials);
		host += ":"+credential.getPort();
		//login
		String sessionID = login(currentProtocal+host+loginUrl,"reqMethod=auth_user&jsonData={'user_name':'"+credential.getUserName()+"','password':'"+credential.findPasswordEncode()+"'}");
		try{
			//file_upload
			
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			// The local file path is the FTP folder of "user", then configFilePath, then
			// configFileName.
			postFile(currentProtocal+host+upload_file, new File(ftpPath+"/"+configFilePath+"/"+configFileName), "upgrade_file", null, sessionID, this.connectTimeout, this.readTimeout);
			//upgrade
			createSingleUrl(currentProtocal+host+upgradImageUrl, "reqMethod=upgrade_wnc&jsonData=%7B%22loc%22%3A%20%22%2Ftmp%2Fwnc.bin%22%7D", sessionID, false);
		}catch(Throwable ex){
			//logout
			logout(currentProtocal+host+logoutUrl, "reqMethod=logout&jsonData=",sessionID);
			// Any Throwable from the upload or upgrade step is rethrown through
			// throwExceptionByCustom, tagged as a file-upload failure.
			throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
		}
		//wait for auto reboot
		Thread.sleep(this.autoRebootSleep_Time);
		// The result is always null.
		return null;
	}
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> checkResonse(BufferedReader in,List<String> process,boolean printFlag) throws Exception{
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while((s = in.readLine())!= null)
			{
				if(printFlag)System.out.println(s);
				content.append(s);
			}
			// Single quotes become double quotes so the reply can be parsed as JSON.
			JSONObject obj = (JSONObject) JSONValue.parse(content.toString().replaceAll("'", "\""));
			
			if(obj.get("status").toString().equalsIgnoreCase("failure"))
			{
				throw new Exception(obj.get("error").toString());
			}
			Object data = obj.get("value");
			// The value is parsed only when it is present, non-empty and not the literal text
			// "null"; an err of true means a multiple-login failure.
			if(data!=null && StringUtils.isNotEmpty(data.toString()) && !data.toString().equalsIgnoreCase("null"))
			{
				JSONObject error = (JSONObject) JSONValue.parse(data.toString());
				if(error.get("err").toString().equalsIgnoreCase("true")){
					throw new Exception(Exception_loginMultipleMessage);
				}
			}
		}catch (Exception ex) {
			throw ex;
		}
		return null;
	}
}
