package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Collection TCP Traffic
 * 
 *
 */
public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}
}
