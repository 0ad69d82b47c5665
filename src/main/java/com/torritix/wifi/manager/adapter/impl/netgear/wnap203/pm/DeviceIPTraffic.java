/*
 * Binds the standard IP traffic collection to a node by passing it to the inherited command.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
}
