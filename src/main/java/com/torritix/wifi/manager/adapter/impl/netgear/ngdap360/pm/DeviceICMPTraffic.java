/*
 * Reuses the standard ICMP traffic collector unchanged for this node, passing the node straight to
 * its constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand{

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}

}
