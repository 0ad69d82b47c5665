package com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.discover;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

/**
 * used in discover module: these smart switches answer the same MIB as the SMI2_1 family, so
 * discovery is SMI2_1's, with the node bound to the SMI2_4 adapter.
 */
public class DiscoverCommand {

	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		NodeInfo nodeInfo = (NodeInfo) com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.discover.DiscoverCommand
				.discoverSingleDevice(deviceIdentify, credential, user);
		if (nodeInfo != null) {
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.SMI2_4AdapterImpl");
		}
		return nodeInfo;
	}
}
