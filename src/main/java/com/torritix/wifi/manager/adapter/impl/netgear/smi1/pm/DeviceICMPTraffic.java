/*
 * Reuses DeviceICMPTrafficCommand unchanged; the constructor only passes the node to the base
 * class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {
	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}	

}
