/*
 * Fills in the restoreCFG step of HttpConfigRestoreCommand for smi8 switches; each call builds a
 * new HttpSession from the node's address, HTTP credential and model.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpConfigRestoreCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Configuration restore of the smi8 family through its HTTP session, the device told to transfer by TFTP. */
public class ConfigRestoreCommand extends HttpConfigRestoreCommand {

	public ConfigRestoreCommand(NodeInfo node){
		super(node);
	}

	@Override
	protected void restoreCFG(String desFilePath, String desFile) throws Exception {
		// As in backup, the server address comes from getTftpServerIP on each call, and a text
		// configuration over IPv4 is requested.
		String localIP=getTftpServerIP();
		new HttpSession().restoreCFG(node.getIpAddress(), getHTTPCredential(node), CommonHttpSession.File_Type_Text_Configuration,
				CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, localIP, desFilePath, desFile, node.getDeviceModel());
	}
}
