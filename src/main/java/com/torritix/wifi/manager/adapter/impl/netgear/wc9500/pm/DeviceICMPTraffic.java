/*
 * Reuses the standard ICMP traffic collection unchanged for this device family, passing the node
 * through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}

}
