/*
 * Passes the node to the standard SNMP traffic command and adds no behaviour of its own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {

	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}

}
