/*
 * Reports device reachability as a single device_status entry taken from
 * NGDAP360AdapterImpl.pingNE. getByIndex ignores both arguments and returns that same fresh map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.NGDAP360AdapterImpl;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	public static String[] attrs = {"device_status"};
	
	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

 
	@Override
	public Map collect() {
		// Stays 0 when pingNE throws, because the exception is swallowed, so a ping error and a
		// returned 0 produce the same map.
		int status=0;
		try{   
			status = (new NGDAP360AdapterImpl()).pingNE(node);  
		}catch(Exception e){}
		
		Map m = new HashMap();
		m.put("device_status", status);
		
		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
