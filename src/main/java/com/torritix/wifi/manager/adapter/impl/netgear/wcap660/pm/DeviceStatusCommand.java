/*
 * Reports whether the device is reachable by running CommonPingCommand for the node. collect
 * always returns a map, and getByIndex ignores its arguments and reruns collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 获取状态收集类 该类执行态收集
 * 
 */
public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	public static String[] attrs = { "device_status" };

	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		// Status stays 0 when ping returns null or throws, and becomes 1 for any non-null ping
		// result.
		int status = 0;
		Object returnValue = null;
		try {
			returnValue = (new CommonPingCommand(this.node))
					.collect();
			if (returnValue != null)
				status = 1;
		} catch (Exception ex) {
			log.error(ex);
		}
		Map m = new HashMap();
		m.put("device_status", status);
		// Ping output is merged after "device_status" is set, so a ping map with its own
		// "device_status" key would replace the computed value.
		if (returnValue != null && (returnValue instanceof Map))
			m.putAll((Map) returnValue);
		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
