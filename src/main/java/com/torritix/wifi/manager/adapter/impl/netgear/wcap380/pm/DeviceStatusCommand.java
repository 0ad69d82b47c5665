/*
 * Reports reachability as device_status, set to 1 when CommonPingCommand returns a result and 0
 * otherwise, and adds the ping's own fields to the same map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand 
	extends PMCollectCMD {
	
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	
	public static String[] attrs = new String[]{"device_status"};
	
	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {

		// 0 = down, 1 = up
		int status = 0;
		Object returnValue = null;
		try{
			returnValue = new CommonPingCommand(node).collect();
			// Any non-null result counts as up, even an empty map.
			if(returnValue != null){
				status = 1;
			}
		}catch(Exception ex){
			// A failing ping is logged and leaves status at 0.
			log.error(ex);
		}
		
		Map m= new HashMap();
		m.put("device_status", status);
		// Ping fields are copied after the status, so a ping key named device_status would replace
		// it.
		if(returnValue != null && returnValue instanceof Map){
			m.putAll((Map)returnValue);
		}
		return m;
			
	
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
