/*
 * Passes a node to DeviceUDPTrafficCommand, which does all UDP traffic collection; nothing else is
 * added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {

	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}
}
