/*
 * Binds the inherited TCP traffic collection to one NodeInfo, adding no behavior of its own.
 */
package com.torritix.wifi.manager.adapter.impl.standard.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand{

	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}
	
}
