package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Collection ICMP Traffic
 * 
 *
 */
public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}
}
