/*
 * Passes a node to DeviceIPTrafficCommand, which does all IP traffic collection; nothing else is
 * added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
}
