/*
 * Reports whether a device is reachable. Nodes of device type "2" go to the SNMP-based AP status
 * check; all others are pinged, and device_status is 1 when the ping returns any result.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	public static String attrs[] = { "device_status"};

	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		int status = 0;
		Object returnValue = null;
		// The type is compared as the string "2", so a null type takes the ping path.
		if("2".equals(node.getDeviceType())){
			return new APDeviceStatusCommand(node).collect();
		}
		
		try {
			returnValue = new CommonPingCommand(node).collect();
			if (returnValue != null) {
				status = 1;				
			}
		} catch (Exception ex) {
			log.error(ex);
		}
		Map m = new HashMap();
		m.put("device_status", status);
		
		// Ping entries are added after device_status, so a device_status key in that map would
		// replace the computed value.
		if(returnValue != null && returnValue instanceof Map){
			m.putAll((Map)returnValue);
		}
		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}



}
