/*
 * Reports a node's reachability as device_status, which is 1 when the ping command returns a
 * non-null value and 0 otherwise. A map result from the ping is merged into the reply, and
 * getByIndex ignores its arguments.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wms5316.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD  {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	public static String[] attrs = {"device_status"};
	public DeviceStatusCommand(NodeInfo node) {
		super(node);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map collect() {
		int status = 0;
		Object returnValue = null;
		
			try {
				returnValue = new CommonPingCommand(node).collect();
				if(returnValue!=null)status=1;
			} catch (Exception ex) {
				// On an exception the error is only logged, so status stays 0.
				log.error(ex);
			}
		
		Map m = new HashMap();
		m.put("device_status", status==1?1:0);
		// The ping entries are added after device_status, so a ping key of that name would replace
		// it.
		if(returnValue!=null && returnValue instanceof Map)m.putAll((Map)returnValue);
		return m;
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Object getByIndex(Map indexs, List<String> attrList) {
		return collect();
	}

}
