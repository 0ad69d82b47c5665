/*
 * Uploads a firmware image to a device through its web interface. Only credentials whose protocol
 * is 6 are kept, and one of them is used to log in. The image is then posted to the master page
 * with menu fields selecting Firmware Upgrade, and the code sleeps while the device reboots. The
 * constructor sets the login, logout and upload paths, the protocol prefix and the reboot wait
 * that upgrade relies on, and checkResonse maps markers in a response page to login errors.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UD_Action_Common extends CommonUpgradeAction
{
	public UD_Action_Common()
	{
		super.loginUrl = "/login.php";
		super.logoutUrl = "/logout.php?logout=logout&emptySession&id=18615";
		super.upgradImageUrl = "/index.php?page=master";
		// currentProtocal is the prefix joined to the host in every URL that upgrade builds.
		currentProtocal = super.urlProtocal;
		// 180000 ms is three minutes, the wait after the image is posted.
		autoRebootSleep_Time = 180000;
	}

	@Override
	public List<String> upgrade(String host, List<SystemCredential> cres0, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName) 
			throws Exception
	{
		// only HTTP credentials (protocol 6) can be used for the upload
		List<SystemCredential> cres=new ArrayList<SystemCredential>();
		for(SystemCredential cre :cres0){
			if(cre.getProtocol()==6)
				cres.add(cre);
		}
		// With no protocol 6 credential, the HTTP-required error is raised before any connection
		// is made.
		if(cres.size()==0)
			super.throwExceptionByCustom(super.Exception_SwitchHttpMessage);
		SystemCredential cre = this.checkProtocal(currentProtocal + host, cres);
		host += ":" + cre.getPort();
		String loginPara = "username=" + cre.getUserName() + "&password=" + cre.findPasswordEncode()+"&id=208983";
		String cookie = login(currentProtocal + host + super.loginUrl, loginPara);
		try
		{
			Map<String, String> param = new HashMap<String, String>();
			param.put("menu1", "Maintenance");
			param.put("menu2", "Upgrade");
			param.put("menu3", "Firmware Upgrade");
			param.put("menu4", "Firmware Upgrade");
			param.put("mode7", null);
			param.put("mode8", null);
			param.put("mode9", null);
			param.put("Action", "apply");

			// The image path joins the FTP folder of account user, configFilePath and
			// configFileName with slashes.
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			postFile(currentProtocal + host + super.upgradImageUrl, new File(ftpPath
					+ "/" + configFilePath + "/" + configFileName), "firmwareFile",
					param, cookie, connectTimeout, readTimeout);

			Thread.sleep(autoRebootSleep_Time);

		} catch (Throwable ex)
		{
			logout(currentProtocal + host + super.logoutUrl, cookie);

			// On failure the session is logged out first, and the error then surfaces as an upload
			// failure; the success path sends no logout.
			super.throwExceptionByCustom(ex, super.Exception_failedMessage, super.MODULE_FILE_UPLOAD);
		}
		// Returns null on success.
		return null;
	}

	@Override
	public Map<String,String> checkResonse(BufferedReader in, List<String> pType, boolean isDebug) throws Exception
	{
		String line = null;
		StringBuilder buf = new StringBuilder();
		
		try
		{
			while ((line = in.readLine()) != null)
			{
				if (isDebug)
					System.out.println(line);
				buf.append(line);
			}

			// Lines are concatenated before searching, and sessionexists is checked before failed.
			if (buf.indexOf("sessionexists") >= 0)
			{
				super.throwExceptionByCustom(super.Exception_loginMultipleMessage);
			}

			if (buf.indexOf("failed") >= 0)
			{
				super.throwExceptionByCustom(super.Exception_loginMessage);
			}
		} catch (Exception ex)
		{
			throw ex;
		}
		
		return null;
	}

}
