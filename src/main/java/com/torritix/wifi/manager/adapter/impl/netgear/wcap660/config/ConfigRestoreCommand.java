/*
 * Restores a saved configuration on a wcap660-family device: the inherited set checks and splits
 * the path, then calls restoreCFG.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.config;

import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpConfigRestoreCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Configuration restore of the wcap660 family through its HTTP session. */
public class ConfigRestoreCommand extends HttpConfigRestoreCommand {

	public ConfigRestoreCommand(NodeInfo node){
		super(node);
	}

	@Override
	protected void restoreCFG(String desFilePath, String desFile) throws Exception {
		// A fresh session is made per call; desFilePath arrives ending in "/" from splitFolder.
		new HttpSession().restoreCFG(node.getIpAddress(), getHTTPCredential(node), null, null, null, null, desFilePath, desFile, node.getDeviceModel());
	}
}
