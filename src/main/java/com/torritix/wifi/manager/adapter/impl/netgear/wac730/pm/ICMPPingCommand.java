/*
 * Returns ping statistics for the node's IP address from the shared network tool. Simulated nodes
 * get an empty map, not null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ICMPPingCommand 采集信息   
 * 
 */
public class ICMPPingCommand extends PMCollectCMD{

	private static Logger log =   Logger.getLogger(ICMPPingCommand.class);
	
	public ICMPPingCommand(NodeInfo node){
		super(node);
	}
	
	public Map collect() {	
		// 网络设备仿真采集
		if (node.isSimulator()) {			
			Map m = new HashMap();
			return m;
		}
		try{
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		}catch(Exception ex){
			// Any failure yields null and nothing is logged, so callers must tell null (failed)
			// apart from the simulator's empty map.
			return null;
		}		
	}
	
	public Object getByIndex(Map indexes,List<String> attrs){
		return collect();
	}
}
