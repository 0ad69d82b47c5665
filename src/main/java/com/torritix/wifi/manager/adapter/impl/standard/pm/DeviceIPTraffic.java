/*
 * Binds the inherited IP traffic collection to one NodeInfo, adding no behavior of its own.
 */
package com.torritix.wifi.manager.adapter.impl.standard.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand{

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
	
}
