/*
 * Binds the standard ICMP traffic collection to a node by passing it to the inherited command.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}
}
