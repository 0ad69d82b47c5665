/*
 * Backs up a smart_m4300 node's configuration through a new HTTP session. The device gets this
 * server's TFTP address and is told to send its text configuration there over IPv4.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpConfigBackupCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Configuration backup of the smart_m4300 family through its HTTP session, the device told to transfer by TFTP. */
public class ConfigBackupCommand extends HttpConfigBackupCommand {

	public ConfigBackupCommand(NodeInfo node,String destFile){
		super(node, destFile);
	}

	@Override
	protected void backupCFG(String desFilePath, String desFile) throws Exception {
		// The TFTP server address comes from the inherited getTftpServerIP, not from the caller.
		String localIP=getTftpServerIP();
		// Text configuration, TFTP and IPv4 select the device's transfer settings, and desFilePath
		// with desFile name the target file.
		new HttpSession().backupCFG(node.getIpAddress(), getHTTPCredential(node), CommonHttpSession.File_Type_Text_Configuration,
				CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, localIP, desFilePath, desFile, node.getDeviceModel());
	}
}
