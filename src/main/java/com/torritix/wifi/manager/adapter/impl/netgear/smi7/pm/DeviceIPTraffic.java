/*
 * Collects IP traffic counters for this switch family through the standard IP traffic command,
 * unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {
	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
}
