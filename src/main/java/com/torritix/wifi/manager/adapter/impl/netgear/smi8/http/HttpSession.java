/*
 * A small driver for the smi8 HTTP actions on a switch. Its static fields hold the device list and
 * the credential list built in the static initializer, and `main` runs one private test method.
 * Each test method passes fixed arguments to a public wrapper. Each public wrapper creates a new
 * action object per call, so no connection or session state is kept between calls, and returns
 * whatever that action produces. The `productType` argument is accepted by the wrappers but never
 * passed on to the actions.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.inventory.Collect_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
	
	// IP address that will be used
	private static String[] deviceList = {  "192.168.8.101" } ;
	
	// user name and password that will be used
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	static {
		// Two credentials are built that differ only in port and protocol code; the action classes
		// receive whatever has been added to `credentials`.
		SystemCredential ForHttp = new SystemCredential();
		ForHttp.setUserName("admin");
		ForHttp.setPassword("YOUR_PASSWORD");
		ForHttp.setPort(80);
		ForHttp.setProtocol(6);
		
		SystemCredential ForHttps = new SystemCredential();
		ForHttps.setUserName("admin");
		ForHttps.setPassword("YOUR_PASSWORD");
		ForHttps.setPort(443);
		ForHttps.setProtocol(7);
		
		credentials.add(ForHttp);
	}
	
	/**
	 * Only the image upgrade runs; change this call to exercise backup, restore or reboot instead.
	 */
	public static void main(String[] args) throws Exception{
		HttpSession s = new HttpSession();
		s.testImageUpgrade();
	}
	
	
	/**
	 * test backup config file
	 */
	private void testConfigBackUp() throws Exception {
			// File type, transfer mode and address type come from the `CommonHttpSession`
			// constants; the trailing product type argument has no effect on the backup.
			backupCFG(deviceList[0],credentials,CommonHttpSession.File_Type_Text_Configuration,CommonHttpSession.Transfer_Mode_TFTP,CommonHttpSession.Address_Type_IPv4,"192.168.8.102","/config_file/Switch/","user_IPv4_192.168.8.101", "GS324T");
	}
	
	private void testConfigRestore() throws Exception {
			restoreCFG(deviceList[0],credentials,CommonHttpSession.File_Type_Text_Configuration,CommonHttpSession.Transfer_Mode_TFTP,CommonHttpSession.Address_Type_IPv4,"192.168.8.102","/config_file/Switch/","user_IPv4_192.168.8.101", "GS324T");
	}
	
	private void testImageUpgrade() throws Exception {
			upgrade(deviceList[0],credentials,CommonHttpSession.File_Type_Code,CommonHttpSession.IMAGE_Type_2,CommonHttpSession.Transfer_Mode_TFTP,CommonHttpSession.Address_Type_IPv4,"192.168.8.102","/image_file/Switch/","GS324Tx-v1.0.0.27.stk", "GS324T");
	}
	
	private void testReboot() throws Exception{
		// Reboots each listed device in turn with the same credential list; an exception on one
		// device stops the remaining ones.
		for(String ip : deviceList){
			reboot(ip, credentials, "GS324T");
		}
	}
	
	public List<String> backupCFG(String deviceIP,List<SystemCredential> systemLogin, String fileType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName, String productType) throws Exception{
		CommonBackUpAction test = null;
		List<String> processList = null;
		
		// A fresh `BK_Action_Common` per call means each backup logs in and out on its own;
		// exceptions from the action propagate to the caller.
		test = new BK_Action_Common();
		if(test != null){
			processList = test.backupCFG(deviceIP, systemLogin, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		
		return processList;
	}
	
	public List<String> restoreCFG(String deviceIP,List<SystemCredential> systemLogin,String fileType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName, String productType) throws Exception{
		CommonRestoreAction test = null;
		List<String> processList = null;
		
		test = new RS_Action_Common();
		
		if(test != null){
			processList = test.restoreCFG(deviceIP, systemLogin, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		
		return processList;
	}
	
	public List<String> upgrade(String deviceIP,List<SystemCredential> systemLogin,String fileType,String imageType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName, String productType) throws Exception{
		CommonUpgradeAction test = null;
		List<String> processList = null;
		
		// Unlike backup and restore, upgrade also passes `imageType`, placed between `fileType`
		// and `transferMode` in the action's argument order.
		test = new UD_Action_Common();
		
		if(test != null){
			processList = test.upgrade(deviceIP, systemLogin, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		
		return processList;
	}
	
	public void reboot(String deviceIP,List<SystemCredential> systemLogin, String productType) throws Exception{
		// No result is returned, so a failed reboot is visible only as a thrown exception.
		CommonRebootAction test = new RB_Action_Common();
		test.rebootSys(deviceIP, systemLogin);
	}
	
	private void login() throws Throwable{
		// Logs in to every listed device with the shared credentials and discards the resulting
		// sessions.
		for(String ip : deviceList){
			login(ip, credentials);
		}
	}
	
	public void login(String deviceIP,List<SystemCredential> systemLogin) throws Throwable{
		CommonLoginAction test = null;
		test = new LG_Action_Common();
		if(test != null){
			test.login(deviceIP, systemLogin);
		}
	}
	
	/**
	 * The memory reading is selected by passing `Collect_Action_Common.MEMORY_USED` to the shared
	 * collect method.
	 */
	public String collectMemory(String deviceIP,List<SystemCredential> systemLogin){
		Collect_Action_Common test = null;
		
		test = new Collect_Action_Common();
		if(test != null){
			try {
			return	test.collect(deviceIP, systemLogin, Collect_Action_Common.MEMORY_USED);
			} catch (Exception e) {
				// On any exception the stack trace is printed and the method falls through to
				// return the string "0".
				e.printStackTrace();
			}
		}
		
		return "0";
	}
	
	/**
	 * Same flow as `collectMemory`, but it selects the `CPU_USED` reading, and an exception again
	 * yields "0".
	 */
	public String collectCpu(String deviceIP,List<SystemCredential> systemLogin){
		Collect_Action_Common test = null;
		
		test = new Collect_Action_Common();
		if(test != null){
			try {
			return	test.collect(deviceIP, systemLogin, Collect_Action_Common.CPU_USED);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return "0";
	}
}
