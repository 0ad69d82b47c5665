/*
 * Passes a node to DeviceSNMPTrafficCommand, which does all SNMP traffic collection; nothing else
 * is added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {

	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}
}
