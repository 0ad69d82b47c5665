/*
 * Reports whether a node answers ping as "device_status". The value is 1 when the standard ping
 * command returns any value and 0 otherwise, and any map it returns is merged in.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 设备Ping运行状态命令;得到设备Ping状态
 * 
 */
public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	public static String[] attrs = { "device_status" };

	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	public Map collect() {
		int status = 0;
		Object returnValue = null;
		try {
			// An exception from the ping command is logged and leaves status at 0.
			returnValue = new CommonPingCommand(node).collect();
			if (returnValue != null) {
				status = 1;
			}
		} catch (Exception ex) {
			log.error(ex);
		}

		Map m = new HashMap();
		m.put("device_status", status);
		// Ping entries are copied after device_status is set, so a ping key with that same name
		// would replace the status.
		if (returnValue != null && returnValue instanceof Map) {
			m.putAll((Map) returnValue);
		}
		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
