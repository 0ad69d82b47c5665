/*
 * Passes a node to DeviceICMPTrafficCommand, which does all ICMP traffic collection; nothing else
 * is added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}
}
