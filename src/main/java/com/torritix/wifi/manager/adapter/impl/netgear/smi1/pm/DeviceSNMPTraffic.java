/*
 * Reuses DeviceSNMPTrafficCommand unchanged; the constructor only passes the node to the base
 * class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {
	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}
}
