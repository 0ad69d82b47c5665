/*
 * Reuses the standard IP traffic collection unchanged for this device family, passing the node
 * through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}

}
