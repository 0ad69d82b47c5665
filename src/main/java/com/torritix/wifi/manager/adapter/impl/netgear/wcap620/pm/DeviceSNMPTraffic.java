package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Collection SNMP Traffic
 * 
 *
 */
public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}
}
