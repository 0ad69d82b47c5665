/*
 * Binds the standard UDP traffic collection to a node by passing it to the inherited command.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {
	public DeviceUDPTraffic(NodeInfo node){
		super(node);
	}
}
