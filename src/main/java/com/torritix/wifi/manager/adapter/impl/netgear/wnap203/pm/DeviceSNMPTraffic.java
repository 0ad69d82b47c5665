/*
 * Binds the standard SNMP traffic collection to a node by passing it to the inherited command.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {
	public DeviceSNMPTraffic(NodeInfo node){
		super(node);
	}

}
