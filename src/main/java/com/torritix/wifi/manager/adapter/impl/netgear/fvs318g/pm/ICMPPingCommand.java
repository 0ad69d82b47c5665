/*
 * Collects ICMP ping performance values for a node's active IP address through
 * `NetworkCmd.getICMPPingPM`, returning its map unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ICMPPingCommand extends PMCollectCMD {

private static Logger log = Logger.getLogger(ICMPPingCommand.class);
	
	public ICMPPingCommand(NodeInfo node){
		super(node);
	}
	
	@Override
	public Map collect() {
		// Simulated nodes are not pinged; they get an empty map.
		if (node.isSimulator()){
			return new HashMap();
		}
		
		try {
			return NetworkCmd.getICMPPingPM(this.node.getActiveIpAddress());
		} catch (Exception e) {
			// Any failure yields null, unlike the empty map returned for simulators.
			return null;
		}
	}

	public Object getByIndex(Map indexes, List<String> index) {
		return collect();
	}
	
}
