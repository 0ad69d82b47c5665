/*
 * Reuses the standard UDP traffic collector unchanged for this device model, forwarding only the
 * node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic 
	extends DeviceUDPTrafficCommand {
	
	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}
	
}
