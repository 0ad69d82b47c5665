/*
 * Binds the inherited SNMP traffic collection to one NodeInfo, adding no behavior of its own.
 */
package com.torritix.wifi.manager.adapter.impl.standard.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand{

	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}
	
}
