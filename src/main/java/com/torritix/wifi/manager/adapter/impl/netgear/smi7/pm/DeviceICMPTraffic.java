/*
 * Collects ICMP traffic counters for this switch family through the standard ICMP traffic command,
 * unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {
	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}

}
