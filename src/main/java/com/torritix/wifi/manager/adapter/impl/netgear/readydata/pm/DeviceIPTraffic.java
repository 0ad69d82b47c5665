/*
 * Collects IP traffic for a node using DeviceIPTrafficCommand unchanged; the constructor only
 * forwards the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {

	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
	
	
}
