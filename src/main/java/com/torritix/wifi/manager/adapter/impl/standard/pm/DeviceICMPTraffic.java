/*
 * Binds the inherited ICMP traffic collection to one NodeInfo, adding no behavior of its own.
 */
package com.torritix.wifi.manager.adapter.impl.standard.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand{

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}
	
}
