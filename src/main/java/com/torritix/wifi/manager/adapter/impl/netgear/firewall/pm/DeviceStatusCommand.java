/*
 * Reports whether a firewall node is reachable: collect runs a CommonPingCommand, sets
 * device_status to 1 for a non-null result, and merges that result's entries when it is a Map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	
	public static  String[] attrs ={"device_status"};
	
	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		//1: device answers ping; 0: no answer
		int status=0;
		
		Object returnValue=null;
		
		// An exception is logged and leaves status 0 with nothing merged.
		try {
			returnValue= new CommonPingCommand(node).collect();
			if(returnValue != null) status=1;
		} catch (Exception ex) {
			log.error(ex);
		}
		Map m=new HashMap();
		m.put("device_status", status);
		// putAll runs after device_status is set, so a device_status key in the ping map would
		// replace the flag.
		if(returnValue!=null&&returnValue instanceof Map){
			m.putAll((Map)returnValue);
		}
		
		return m;
	}

	/**
	 * Indexes and attrs are ignored; each call pings again.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
