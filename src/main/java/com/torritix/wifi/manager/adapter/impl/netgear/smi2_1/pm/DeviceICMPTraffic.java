/*
 * Reuses the standard ICMP traffic collection unchanged; the constructor only passes the node to
 * DeviceICMPTrafficCommand.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}


}
