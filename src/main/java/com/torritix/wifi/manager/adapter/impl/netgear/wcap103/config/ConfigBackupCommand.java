/*
 * Backs up a node's configuration by giving a new HTTP session the node's address, its HTTP
 * credential from the parent command, the path and file the parent passes in, and the device
 * model.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.config;

import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpConfigBackupCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Configuration backup of the wcap103 family through its HTTP session. */
public class ConfigBackupCommand extends HttpConfigBackupCommand {

	public ConfigBackupCommand(NodeInfo node,String destFile){
		super(node, destFile);
	}

	@Override
	protected void backupCFG(String desFilePath, String desFile) throws Exception {
		// Four nulls sit in the third to sixth argument positions.
		new HttpSession().backupCFG(node.getIpAddress(), getHTTPCredential(node), null, null, null, null, desFilePath, desFile, node.getDeviceModel());
	}
}
