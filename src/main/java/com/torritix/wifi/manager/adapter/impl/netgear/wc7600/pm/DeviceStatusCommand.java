/*
 * Reports device_status for a node. Nodes whose device type is "2" are handed to
 * APDeviceStatusCommand; others are pinged with CommonPingCommand. A non-null ping result gives
 * status 1, an exception is logged and leaves status 0, and getByIndex just calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);

	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	public static String[] attrs = { "device_status" };

	@Override
	public Map collect() {
		int status = 0;
		Object returnValue = null;
		if("2".equals(node.getDeviceType())){
			//ap device use his own collect status.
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
		m.put(attrs[0], status);
		// putAll runs after the status is stored, so a device_status key in a map ping result
		// overrides the computed 1 or 0.
		if (returnValue != null && returnValue instanceof Map) {
			m.putAll((Map) returnValue);
		}

		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
