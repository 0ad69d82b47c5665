/*
 * Reuses the standard IP traffic collection unchanged for this device type, passing the node on.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand
{
	public DeviceIPTraffic(NodeInfo node)
	{
		super(node);
	}
}
