/*
 * Reuses the standard IP traffic collector unchanged for this device model, forwarding only the
 * node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic 
	extends DeviceIPTrafficCommand {
	
	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
	
}
