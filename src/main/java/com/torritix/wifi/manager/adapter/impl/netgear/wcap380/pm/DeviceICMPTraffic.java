/*
 * Reuses the standard ICMP traffic collector unchanged for this device model, forwarding only the
 * node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic 
	extends DeviceICMPTrafficCommand {
	
	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}
	
}
