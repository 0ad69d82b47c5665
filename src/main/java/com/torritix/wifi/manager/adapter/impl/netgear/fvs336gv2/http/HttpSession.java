/*
 * Groups the device's HTTP management operations behind one class: backup, restore, image upgrade,
 * reboot, discovery, settings update and login. Each public method creates a fresh device-specific
 * action object, forwards the host and credential list to it, and returns its result unchanged, so
 * no connection or state carries over between calls. The static credential list is used by main
 * and the private test helpers, which call the same public methods with fixed inputs.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpdateAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.discovery.DC_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.update.UD_SNMP_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpSession {
    private static String[] deviceList = { "192.168.0.168" };

    /**
     * Two credentials with the same account, one for port 80 and one for port 443, filled by the
     * static block; the port 80 entry is added first.
     */
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();

    static {
        {
            SystemCredential credential = new SystemCredential();
            credential.setUserName("admin");
            credential.setPassword("password");
            credential.setPort(80);
            credential.setProtocol(6);
            credentials.add(credential);
        }
        {
            SystemCredential credential = new SystemCredential();
            credential.setUserName("admin");
            credential.setPassword("password");
            credential.setPort(443);
            credential.setProtocol(7);
            credentials.add(credential);
        }

    }

    /**
     * Runs a single login against a fixed host and prints success either when login returns or
     * when it fails with the shared multiple-login message, treating that specific failure as a
     * success too.
     */
    public static void main(String[] args) throws Exception {
        HttpSession session = new HttpSession();
        try {
            session.login();
            System.out.println("success");
        } catch (Throwable e) {

            if( e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage) ){
                System.out.println("success");
                return;
            }
            e.printStackTrace();
        }
    }



    private void testConfigBackUp() throws Exception {
    }

    private void testConfigRestore() throws Exception {
    }

    /**
     * Upgrades a fixed host using an image path and file name, leaving file type, image type,
     * transfer mode, address type and TFTP server null.
     */
    private void testImageUpgrade() throws Exception {
        upgrade("192.168.0.167",credentials,null,null,null, null, null,"/image_file/Firewall/","fvs336gv2_v4.3.1-7.img",
                "FVS336GV2");
    }

    private void testReboot() throws Exception {
    }

    private void testDiscovery() throws Exception {
    }

    private void testUpdate() throws Exception {
    }
    
    /**
     * backup
     */
    public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, 
			String fileType, String transferMode, String addressType, 
			String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {

			// Passes the host, credentials and transfer settings to the device's backup action and
			// returns that action's list as is.
			CommonBackUpAction session = null;
			
			List<String> list = null;
			// 1. create the action
			session = new BK_Action_Common();
			// 2. manage the config
			if (session != null) {
				list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, 
						tftpServerIP, configFilePath, configFileName);
			}
			// 3. return
			return list;
	}

	public List<String> restoreCFG(String host,
			List<SystemCredential> systemCredentials, String fileType, 
			String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String type) throws Exception {

			// Follows the same pattern as backup, using the restore action with the same transfer
			// settings.
			CommonRestoreAction session = null;
			
			List<String> list = null;
			// 1. create the action
			session = new RS_Action_Common();
			// 2. manage the config
			if (session != null) {
				list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, 
						configFilePath, configFileName);
			}
			// 3. return
			return list;
	}

	public List<String> upgrade(String host,
			List<SystemCredential> systemCredentials,
			String fileType, String imageType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath,
			String configFileName, String type) throws Exception {

			// Unlike backup and restore, upgrade forwards both fileType and imageType, and the
			// image location arrives in configFilePath and configFileName, as testImageUpgrade
			// shows.
			CommonUpgradeAction session = null;
			
			List<String> list = null;
			// 1. create the action
			session = new UD_Action_Common();
			// 2. upgrade
			if (session != null) {
				list = session.upgrade(host, systemCredentials, fileType, 
						imageType, transferMode, addressType, tftpServerIP,
						configFilePath, configFileName);
			}
			// 3. return
			return list;
	}

	public void reboot(String host, List<SystemCredential> systemCredentials,
			String type) throws Exception {

			// Reboot returns nothing, so a failure is reported only by an exception from
			// rebootSys.
			CommonRebootAction session = null;
			
			// 1. create the action
			session = new RB_Action_Common();
			// 2. reboot
			if (session != null) {
				session.rebootSys(host, systemCredentials);
			}
	}

	public Map<String, String> discovery(String host,
			List<SystemCredential> systemCredentials, String type) throws Exception {

			// Returns the key/value map from the same discovery action class that DiscoverCommand
			// and DeviceInventoryCommand read.
			CommonDiscoveryAction session = null;
			
			// 1. create the action
			session = new DC_Action_Common();
			// 2. discovery
			if (session != null) {
				return session.discovery(host, systemCredentials);
			}
			// 3. return
			return null;
	}

	public List<String> update(String host,
			List<SystemCredential> systemCredentials,
			Map<String, String> updateInfo, String type) throws Exception {

			// Settings updates use the SNMP-named update action, with updateInfo carrying the
			// values to apply.
			CommonUpdateAction session = null;
			
			List<String> list = null;
			// 1. create the action
			session = new UD_SNMP_Action_Common();
			// 2. update
			if (session != null) {
				list = session.update(host, systemCredentials, updateInfo);
			}
			// 3. return
			return list;
	}

    /**
     * Logs in to a fixed host with both static credentials; main is its only caller.
     */
    private void login() throws Throwable {
        login("192.168.0.X", credentials);
    }

    /**
     * Login returns nothing; failures, including the multiple-login case that main checks for,
     * surface as a Throwable from the login action.
     */
    public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
        CommonLoginAction session = null;
        // 1. create the action
        session = new LG_Action_Common();
        // 2. login
        if (session != null) {
            session.login(host, systemCredentials);
        }
    }

}
