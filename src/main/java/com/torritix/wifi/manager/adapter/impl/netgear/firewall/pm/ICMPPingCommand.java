/*
 * Collects ping statistics for a node's IP address through NetworkCmd.getICMPPingPM; getByIndex
 * ignores its arguments and does the same.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ICMPPingCommand extends PMCollectCMD{
	private static Logger log = Logger.getLogger(ICMPPingCommand.class);
	
	public ICMPPingCommand(NodeInfo node){
		super(node);
	}

	@Override
	public Map collect() {
		// Simulated nodes are never pinged and get an empty map, not null.
		if(node.isSimulator()){
			return new HashMap();
		}
		try{
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		}catch (Exception ex) {
			return null;
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {

		return collect();
	}

}
