/*
 * Reports reachability as device_status: 1 when the common ping command returns any non-null
 * value, and 0 when it returns null or throws, with the exception logged. getByIndex ignores its
 * arguments and runs the same check.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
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
	@SuppressWarnings("rawtypes")
	public Map collect() {
		int status = 0;
		Object returnValue = null;
		try {
			returnValue = new CommonPingCommand(node).collect();
			if(returnValue != null){
				status = 1;
			}
		} catch (Exception ex) {
			log.error(ex);
		}
		Map m = new HashMap();
		m.put("device_status", status);
		// A map ping result is merged after device_status is set, so a device_status key in it
		// would replace the computed value.
		if(returnValue != null && returnValue instanceof Map){
			m.putAll((Map)returnValue);
		}
		return m;
	}

	@SuppressWarnings("rawtypes")
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
	
}
