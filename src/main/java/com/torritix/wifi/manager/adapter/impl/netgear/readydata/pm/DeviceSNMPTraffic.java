/*
 * Collects SNMP traffic for a node using DeviceSNMPTrafficCommand unchanged; the constructor only
 * forwards the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {

	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}
	
	
}
