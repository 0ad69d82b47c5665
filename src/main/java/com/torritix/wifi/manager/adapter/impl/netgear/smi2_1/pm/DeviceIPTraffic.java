/*
 * Reuses the standard IP traffic collection unchanged; the constructor only passes the node to
 * DeviceIPTrafficCommand.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}

}
