/*
 * Collects ICMP ping measurements for the node's IP address through NetworkCmd.getICMPPingPM.
 * getByIndex ignores its arguments and simply reruns collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 获取Ping收集收集类 该类执行Ping收集
 * 
 */
public class ICMPPingCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(ICMPPingCommand.class);

	public ICMPPingCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		if (node.isSimulator()) {
			// Simulator nodes get an empty map, so no ping is sent.
			return new HashMap();
		}
		try {
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		} catch (Exception ex) {
			// Any ping failure is swallowed and reported as null, with nothing logged.
			return null;
		}
	}
	
	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
