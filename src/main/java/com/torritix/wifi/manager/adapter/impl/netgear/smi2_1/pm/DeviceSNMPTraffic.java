/*
 * Reuses the standard SNMP traffic collection unchanged; the constructor only passes the node to
 * DeviceSNMPTrafficCommand.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {

	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}
	
}
