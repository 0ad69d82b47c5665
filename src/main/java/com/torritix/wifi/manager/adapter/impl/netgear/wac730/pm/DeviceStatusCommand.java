/*
 * Reports whether a node answers a ping. device_status is 1 when the shared ping command returns
 * anything non-null, and 0 otherwise. A map returned by that ping is merged into the same result.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * DeviceStatusCommand 设备状态采集
 * 
 */
public class DeviceStatusCommand extends PMCollectCMD{

	private static Logger log =   Logger.getLogger(DeviceStatusCommand.class);
	
	public static String[] attrs = {"device_status"};
    
	public DeviceStatusCommand(NodeInfo node){
		super(node);
	}
	
	
	public Map collect() {	
		int status = 0;
		Object returnValue = null;
		try{
			returnValue = new CommonPingCommand(node).collect();
			if(returnValue!=null){
				status = 1;
			}
		}catch(Exception ex){
			// A failing ping is only logged; status stays 0 and the map is still returned.
			log.error(ex);
		}
		
		Map m = new HashMap();
		
		m.put("device_status",status);
		
		if(returnValue!=null && returnValue instanceof Map){
			// The merge happens after device_status is set, so a device_status key in the ping map
			// would replace the computed value.
			m.putAll((Map)returnValue);
		}
		
	    return m;	
	}
	

	public Object getByIndex(Map indexes,List<String> attrs){
		return collect();
	}
}
