/*
 * Reports whether the node is reachable, as "device_status" 1 or 0, based on whether
 * CommonPingCommand returns a result. When that result is a Map, its entries are merged into the
 * returned map. A ping exception is logged and leaves the status at 0, so collect still returns a
 * map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD{

	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);

	public static String[] attrs = {"device_status"};


	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		int status = 0;
		Object returnValue = null;
		try{
			returnValue = new CommonPingCommand(node).collect();

			if(returnValue != null){
				// Any non-null ping result counts as reachable, whatever it contains.
				status = 1;
			}
		}catch(Exception ex){
			log.error(ex);
		}

		Map m = new HashMap();
		m.put("device_status", status);

		if(returnValue != null && returnValue instanceof Map){
			// putAll runs after the status is set, so a "device_status" key in the ping result
			// would replace the 1.
			m.putAll((Map)returnValue);
		}

		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
