package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Collection ICMP Ping latency.
 * 
 */
public class ICMPPingCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(ICMPPingCommand.class);
	
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public ICMPPingCommand(NodeInfo node) {
		super(node);
	}
	
	/* (non-Javadoc)
	 * @see com.torritix.wifi.manager.business.pm.PMCollectCMD#collect()
	 */
	public Map collect() {
		// Simulated nodes get an empty map, not null, so callers see success with no values.
		if(node.isSimulator()) {
			return new HashMap();
		}
		try {
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		}catch(Exception ex) {
			// Any failure yields null, distinct from the simulator's empty map.
			return null;
		}
	}
	
	/**
	 * Returns the collected values; the index arguments are not used.
	 */
	@Override
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
