package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point that creates the SMI5.1 action class for each operation and forwards the call. main
 * runs a login against a test device.
 */
public class HttpSession
{
	/**
	 * 测试设备地址
	 */
	private static String [] deviceList = new String []{"192.168.0.136"};
	
	/**
	 * 测试列表
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	
	static {
		SystemCredential credential_http = new SystemCredential();
		credential_http.setUserName("admin");
		credential_http.setPassword("<password>");
		credential_http.setPort(80);
		credential_http.setProtocol(6);
		
		SystemCredential credential_https = new SystemCredential();
		credential_https.setUserName("admin");
		credential_https.setPassword("<password>");
		credential_https.setPort(443);
		credential_https.setProtocol(7);
		
		// Only the HTTPS credential is added to the list, so the test login tries port 443 alone.
		credentials.add(credential_https);
	}
	
	/**
	 * 测试方法
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception
	{
		HttpSession session = new HttpSession();
		
		try
		{
			session.login();
			System.out.println("success");
		}
		catch(Throwable ex)
		{
			// A failure whose message matches the shared multiple-login message, ignoring case, is
			// still printed as success. Any other throwable prints its stack trace.
			if(CommonHttpSession.Exception_loginMultipleMessage.equalsIgnoreCase(ex.getMessage()))
			{
				System.out.println("success");
			}
			else
			{
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * test login
	 * @throws Throwable 
	 */
	private void login() throws Throwable
	{
		login("192.168.0.108", credentials);
	}
	
	/**
	 * test backup configFile
	 * @throws Exception 
	 */
	private void testConfigBackUp() throws Exception 
	{
	}
	
	/**
	 * test restore configFile
	 * @throws Exception 
	 */
	private void testConfigRestore() throws Exception 
	{
	}
	
	/**
	 * test upgrade image
	 * @throws Exception 
	 */
	private void testImageUpgrade() throws Exception 
	{
		// The four nulls fill configType, imageType, transferMode and addressType. The server
		// address, directory, image name and model go to tftpServerIP, configFilePath,
		// configFileName and protocolType.
		upgrade("192.168.0.108", credentials, null, null, null, null, "192.168.0.180", "/image_file/Switch/", "GS516TP.6.0.1.14.ros", "GS516TP");
	}
	
	/**
	 * test reboot
	 * @throws Exception 
	 */
	private void testReboot() throws Exception 
	{
	}
	
	/**
	 * backup config file
	 * @param deviceIP
	 * @param credentials
	 * @param configType
	 * @param transferMode
	 * @param addressType
	 * @param tftpServerIP
	 * @param configFilePath
	 * @param configFileName
	 * @param protocolType
	 * @return
	 * @throws Exception
	 */
	public List<String> backupCFG(String deviceIP, List<SystemCredential> credentials,
			String configType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String protocolType) throws Exception {
		List<String> retInfo = null;
		CommonBackUpAction session = null;
			session = new BK_Action_Common();
		
		if(session != null)
		{
			// protocolType is accepted but not forwarded; the action receives only the first eight
			// arguments.
			retInfo =  session.backupCFG(deviceIP, credentials, configType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return retInfo;
	}
	
	/**
	 * restore config file
	 * @param deviceIP
	 * @param credentials
	 * @param configType
	 * @param transferMode
	 * @param addressType
	 * @param tftpServerIP
	 * @param configFilePath
	 * @param configFileName
	 * @param protocolType
	 * @return
	 * @throws Exception
	 */
	public List<String> restoreCFG(String deviceIP, List<SystemCredential> credentials,
			String configType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String protocolType) throws Exception {
		List<String> retInfo = null;
		CommonRestoreAction session = null;
			session = new RS_Action_Common();
		
		if(session != null)
		{
			retInfo =  session.restoreCFG(deviceIP, credentials, configType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return retInfo;
	}
	
	
	/**
	 * upgrade image
	 * @param deviceIP
	 * @param credentials
	 * @param configType
	 * @param imageType
	 * @param transferMode
	 * @param addressType
	 * @param tftpServerIP
	 * @param configFilePath
	 * @param configFileName
	 * @param protocolType
	 * @return
	 * @throws Exception
	 */
	public List<String> upgrade(String deviceIP, List<SystemCredential> credentials,
			String configType, String imageType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String protocolType) throws Exception {
		List<String> retInfo = null;
		CommonUpgradeAction session = null;
			session = new UD_Action_Common();
		
		if(session != null)
		{
			// protocolType is not forwarded here either.
			retInfo =  session.upgrade(deviceIP, credentials, configType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return retInfo;
	}
	
	/**
	 * reboot switch
	 * @param deviceIP
	 * @param credentials
	 * @param protocolType
	 * @throws Exception
	 */
	public void reboot(String deviceIP, List<SystemCredential> credentials, String protocolType) throws Exception {
		CommonRebootAction session = null;
		
		session = new RB_Action_Common();
		
		// There is no null check and no return value; anything thrown by rebootSys reaches the
		// caller.
		session.rebootSys(deviceIP, credentials);
	}
	
	/**
	 * login with http or https
	 * @param deviceIP
	 * @param credentials
	 * @throws Throwable
	 */
	public void login(String deviceIP, List<SystemCredential> credentials) throws Throwable
	{
		CommonLoginAction session = null;
			session = new LG_Action_Common();
		
		if(session != null)
		{
			 // Errors from the login action propagate unchanged as Throwable.
			 session.login(deviceIP, credentials);
		}
	}
}
