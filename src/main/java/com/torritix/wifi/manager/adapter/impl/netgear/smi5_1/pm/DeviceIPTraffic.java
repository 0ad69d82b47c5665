/*
 * Passes the node to the standard IP traffic command and adds no behaviour of its own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
}
