/*
 * Collects device IP traffic for a node entirely through the inherited standard command; only the
 * constructor is added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 设备流量采集
 * 
 */
public class DeviceIPTraffic extends DeviceIPTrafficCommand{
	public DeviceIPTraffic(NodeInfo node) {
		super(node);
	}
}
