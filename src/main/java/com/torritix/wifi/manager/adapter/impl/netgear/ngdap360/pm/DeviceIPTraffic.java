/*
 * Reuses the standard IP traffic collector unchanged for this node, passing the node straight to
 * its constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand{

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}

}
