/*
 * Uses the standard UDP traffic collector for this device, passing the node straight to the
 * inherited command.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wms5316.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand  {

	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}

	
}
