/*
 * Binds the standard UDP traffic collection to this device family; it only passes the node to the
 * inherited constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {

	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}
 
}
