package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Collection UDP Traffic
 * 
 *
 */
public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}
}
