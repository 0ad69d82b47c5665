/*
 * Returns ICMP ping measurements for the node's IP address, taken from NetworkCmd. A simulated
 * node gets an empty map, and any exception gives null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ICMP Ping 监测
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
			return new HashMap();
		}
		
		try {
			return NetworkCmd.getICMPPingPM(this.node.getIpAddress());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 不提供索引，由底层驱动实现索引选择
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		// The index map and attribute list are ignored; the result is the same as collect().
		return collect();
	}

}
