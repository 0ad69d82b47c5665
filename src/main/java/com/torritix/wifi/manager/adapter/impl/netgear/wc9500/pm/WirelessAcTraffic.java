package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcAcTraffic;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.List;
import java.util.Map;

/**
 * Live traffic of the controller (monitor ac_traffic), added up from what its WirelessClientCmd
 * collects.
 */
public class WirelessAcTraffic extends WcAcTraffic {

	public WirelessAcTraffic(NodeInfo node) {
		super(node);
	}

	@Override
	protected List<Map> getClients() {
		return new WirelessClientCmd(node).collect();
	}
}
