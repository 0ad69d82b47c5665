/*
 * Collects ICMP traffic for a node using DeviceICMPTrafficCommand unchanged; the constructor only
 * forwards the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}
	
	
}
