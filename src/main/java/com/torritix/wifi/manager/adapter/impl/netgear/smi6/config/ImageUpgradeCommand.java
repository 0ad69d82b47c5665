/*
 * Fills in the upgrade step of HttpImageUpgradeCommand for smi6 switches, using a fresh
 * HttpSession on each call.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpImageUpgradeCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Image upgrade of the smi6 family through its HTTP session, the device told to transfer by TFTP. */
public class ImageUpgradeCommand extends HttpImageUpgradeCommand {

	public ImageUpgradeCommand(NodeInfo node){
		super(node);
	}

	@Override
	protected void upgrade(String imageName, String localIP, String desFilePath, String desFile) throws Exception {
		// Here localIP arrives as a parameter instead of coming from getTftpServerIP; the file
		// type is the code image named by imageName, over IPv4.
		new HttpSession().upgrade(node.getIpAddress(), getHTTPCredential(node), CommonHttpSession.File_Type_Code, imageName,
				CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, localIP, desFilePath, desFile, node.getDeviceModel());
	}
}
