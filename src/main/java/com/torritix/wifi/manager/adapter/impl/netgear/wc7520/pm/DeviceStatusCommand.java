package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Device status of the wc7520 family: its reachability, as the standard command reports it.
 */
public class DeviceStatusCommand extends com.torritix.wifi.manager.adapter.impl.standard.pm.DeviceStatusCommand {

	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}
}
