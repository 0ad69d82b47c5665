/*
 * Collects UDP traffic for a firewall node by reusing DeviceUDPTrafficCommand unchanged; only the
 * node is passed on.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {

	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}

}
