/*
 * Collects TCP traffic counters for this switch family through the standard TCP traffic command,
 * unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {
	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}

}
