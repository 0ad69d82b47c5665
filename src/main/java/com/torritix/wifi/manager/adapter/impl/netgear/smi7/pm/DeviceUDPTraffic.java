/*
 * Collects UDP traffic counters for this switch family through the standard UDP traffic command,
 * unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {
	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}

}
