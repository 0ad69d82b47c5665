/*
 * Reuses DeviceIPTrafficCommand unchanged; the constructor only passes the node to the base class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {
	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}	

}
