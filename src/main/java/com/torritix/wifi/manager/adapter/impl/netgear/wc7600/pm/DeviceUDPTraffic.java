/*
 * UDP traffic collection for this device family, inheriting all collection from
 * DeviceUDPTrafficCommand.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {

	public DeviceUDPTraffic(NodeInfo node) {
		super(node);
	}

}
