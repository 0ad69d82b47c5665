/*
 * Reports reachability as device_status: 1 when CommonPingCommand returns any non-null value, and
 * 0 when it returns null or throws, with the exception logged. A Map result is merged in after the
 * flag is set, so a device_status key inside that result would replace the flag.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @action 设备状态
 * */
public class DeviceStatusCommand extends PMCollectCMD {
	private  static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}
	public static String [] attrs = {
		"device_status"
	};
	@Override
	public Map collect() {
		int status = 0;
		Object returnValue = null;
		try {
			returnValue = new CommonPingCommand(node).collect();
			if (returnValue != null)
				status = 1;
		} catch (Exception ex){
			log.error(ex);
		}
		Map m = new HashMap();
		m.put("device_status", status);
		if (returnValue != null && returnValue instanceof Map)
			m.putAll((Map)returnValue);
		return m;
	}
	/**
	 * Indexes and attrs are ignored; every call runs a full collect.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
