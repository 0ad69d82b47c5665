/*
 * Passes a node to DeviceTCPTrafficCommand, which does all TCP traffic collection; nothing else is
 * added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {

	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}
}
