package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Collection Device Status.
 * 
 *
 */
public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
	
	/** Attributes str */
	public static String [] attrs = { "device_status" };
	
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public DeviceStatusCommand(NodeInfo node) {
		super(node);
	}
	
	/* (non-Javadoc)
	 * @see com.torritix.wifi.manager.business.pm.PMCollectCMD#collect()
	 */
	public Map collect() {
		int status=0;//net work stauts
		Object returnValue=null;
		try {
			// Any non-null ping result counts as reachable; status stays 0 on null or exception.
			returnValue=new CommonPingCommand(node).collect();
			if(returnValue!=null) status=1;//status normal
		}catch(Exception ex) {
			log.error(ex);
		}
		Map m=new HashMap();
		m.put("device_status", status);
		// Ping values are merged after device_status, so a ping key with the same name overrides
		// it.
		if(returnValue!=null && returnValue instanceof Map) m.putAll((Map)returnValue);
		return m;
	}
	
	/**
	 * Returns the collected values; the index arguments are not used.
	 */
	@Override
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
