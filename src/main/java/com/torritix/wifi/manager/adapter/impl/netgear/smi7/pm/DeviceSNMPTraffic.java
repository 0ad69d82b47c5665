/*
 * Collects SNMP traffic counters for this switch family through the standard SNMP traffic command,
 * unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {
	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}

}
