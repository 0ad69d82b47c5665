/*
 * Upgrades a node's image through a new HTTP session, given the node's address and credential, the
 * image name, the local IP, the path and file from the parent, and the device model.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.config;

import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpImageUpgradeCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Image upgrade of the wcap620 family through its HTTP session. */
public class ImageUpgradeCommand extends HttpImageUpgradeCommand {

	public ImageUpgradeCommand(NodeInfo node){
		super(node);
	}

	@Override
	protected void upgrade(String imageName, String localIP, String desFilePath, String desFile) throws Exception {
		// Nulls fill the third, fifth and sixth argument positions.
		new HttpSession().upgrade(node.getIpAddress(), getHTTPCredential(node), null, imageName, null, null, localIP, desFilePath, desFile, node.getDeviceModel());
	}
}
