/*
 * Reports whether a node answers by running CommonPingCommand: "device_status" is 1 when the ping
 * returns a non-null result, and 0 when it returns null or throws. If the ping result is a map,
 * its entries are merged into the returned map. getByIndex ignores its arguments.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	public static String[] attrs = new String[]{"device_status"};
	
	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@SuppressWarnings({ "unchecked"})
	@Override
	public Map collect() {
		int status = 0;
		Object returnValue = null;
		try{
			returnValue = new CommonPingCommand(node).collect();
			if(returnValue != null)
				status = 1;
		}catch (Exception ex){
			log.error(ex);
		}
		Map m = new HashMap();
		m.put("device_status", status);
		// putAll runs after "device_status" is set, so a ping map containing that same key would
		// replace the 0/1 value.
		if(returnValue != null && returnValue instanceof Map){
			m.putAll((Map)returnValue);
		}
		
		return m;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
