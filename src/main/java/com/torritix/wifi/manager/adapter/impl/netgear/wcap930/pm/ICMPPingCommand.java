/*
 * Gathers ICMP ping metrics for a node's IP address through NetworkCmd. A simulated node yields an
 * empty map, and a failure yields null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ICMP ping命令采集
 * 
 * 
 * 
 */
public class ICMPPingCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(ICMPPingCommand.class);

	public ICMPPingCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		// Simulated nodes get an empty map, not null, so callers see a result with no metrics.
		if (node.isSimulator()) {
			return new HashMap();
		}
		try {
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * The indexes and attrs arguments are ignored, and a full collect runs.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
