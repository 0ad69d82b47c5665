/*
 * Collects ICMP ping metrics for a node's IP address through NetworkCmd, and getByIndex returns
 * the same result whatever its arguments.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wms5316.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ICMPPingCommand extends PMCollectCMD {
	
	private static Logger log = Logger.getLogger(ICMPPingCommand.class);
	
	public ICMPPingCommand(NodeInfo node) {
		super(node);
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map collect() {
		// A simulator node gets an empty map and is never pinged.
		if(node.isSimulator())
		{
			return new HashMap();
		}

			try {
				return NetworkCmd.getICMPPingPM(node.getIpAddress());
			} catch (Exception ex) {
				// A failed ping gives null rather than an empty map.
				return null;
			}
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getByIndex(Map indexs, List<String> attrList) {
		return collect();
	}
	 public static void main(String[] args) {
		
	}

}
