/*
 * Reports device reachability as "device_status": a CommonPingCommand run on the node gives 1 when
 * it returns anything, and 0 when it returns null or throws. getByIndex ignores its arguments and
 * reruns collect.
 */
package com.torritix.wifi.manager.adapter.impl.standard.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger
			.getLogger(DeviceStatusCommand.class);

	public static String[] attrs = new String[] { "device_status" };

	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {

		int status = 0;
		Object returnValue = null;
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
		// A ping result that is a map is merged after the status is set, so a "device_status" key
		// inside it replaces the computed value.
		if (returnValue != null && returnValue instanceof Map) {
			m.putAll((Map) returnValue);
		}
		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
