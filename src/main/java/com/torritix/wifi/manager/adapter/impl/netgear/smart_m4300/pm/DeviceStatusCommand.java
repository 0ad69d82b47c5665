package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.pm;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Device status of the smart_m4300 family: its reachability, as the standard command reports it.
 */
public class DeviceStatusCommand extends com.torritix.wifi.manager.adapter.impl.standard.pm.DeviceStatusCommand {

	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}
}
