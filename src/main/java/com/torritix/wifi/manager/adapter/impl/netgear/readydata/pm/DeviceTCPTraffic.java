/*
 * Collects TCP traffic for a node using DeviceTCPTrafficCommand unchanged; the constructor only
 * forwards the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {

	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}
		
}
