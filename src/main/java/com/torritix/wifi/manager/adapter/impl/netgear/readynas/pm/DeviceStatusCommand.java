/*
 * Reports whether a node answers a ping. device_status is 1 when CommonPingCommand.collect returns
 * non-null, and 0 when it returns null or throws. getByIndex ignores its arguments and runs
 * collect again.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 设备状态
 */
public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);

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
			if (returnValue != null)
				status = 1;
		} catch (Exception e) {
			log.error(e);
		}

		Map m = new HashMap();
		m.put("device_status", status);

		if (returnValue != null
				&& returnValue instanceof Map) {
			// Merged after device_status is set, so a "device_status" key in the ping result would
			// replace the 0/1 value.
			m.putAll(((Map) returnValue));
		}

		return m;
	}

	@Override
	public Object getByIndex(Map keyMap, List<String> selectKeys) {
		return collect();
	}
}
