/*
 * Collects device ICMP traffic for a node entirely through the inherited standard command; only
 * the constructor is added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 设备ICMP流量采集
 * 
 */
public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {

	public DeviceICMPTraffic(NodeInfo node) {
		super(node);
	}
}
