/*
 * Binds the standard TCP traffic collection to this device family; it only passes the node to the
 * inherited constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {
 
	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}
 
}
