/*
 * Collects TCP traffic for a firewall node by reusing DeviceTCPTrafficCommand unchanged; only the
 * node is passed on.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {

	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}

}
