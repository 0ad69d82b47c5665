/*
 * Collects UDP traffic for a node using DeviceUDPTrafficCommand unchanged; the constructor only
 * forwards the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {

	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}
		
}
