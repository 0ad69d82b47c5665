/*
 * Collects device TCP traffic for a node entirely through the inherited standard command; only the
 * constructor is added.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 设备流量采集
 * 
 * 
 */
public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {

	public DeviceTCPTraffic(NodeInfo node) {
		super(node);
	}

}
