/*
 * Collects ICMP ping measurements for the node's IP address through NetworkCmd.getICMPPingPM. A
 * simulated node gets an empty map instead of a ping.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ICMPPingCommand extends PMCollectCMD{

	private static Logger log = Logger.getLogger(ICMPPingCommand.class);
	
	public ICMPPingCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect(){
		if(node.isSimulator()){
			Map m = new HashMap();
			
			// An empty map rather than null, so simulated nodes yield no values without being
			// treated as a failed collection.
			return m;

		}
		try{
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		}catch(Exception e){
			// Any exception from the ping is swallowed without logging and becomes null.
			return null;
		}

	}
	
	public Object getByIndex(Map indexes, List<String> attrs)   {
		return this.collect();
	}   

   
}
