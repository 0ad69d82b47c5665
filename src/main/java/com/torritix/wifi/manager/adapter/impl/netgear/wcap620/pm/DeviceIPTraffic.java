package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Collection IP Traffic
 * 
 *
 */
public class DeviceIPTraffic extends DeviceIPTrafficCommand {
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
}
