/*
 * Reports whether a node answers a ping: device_status is 1 when the ping command returns anything
 * and 0 when it returns null or throws, and any map it returns is merged into the result.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {
	private static Logger  log = Logger.getLogger(DeviceStatusCommand.class);
    public static String[] attrs = {"device_status"};

	public DeviceStatusCommand(NodeInfo node){
		super(node);
	}

	public Map collect(){
		int status=0;
		Object returnValue=null;
		try{
			returnValue=new CommonPingCommand(this.node).collect();
			if(returnValue!=null)
				status=1;
		}catch(Exception ex){
            log.error(ex);
		}
        Map m = new HashMap();
        m.put(attrs[0],status);
        // putAll runs after the status entry, so a ping key named device_status would replace it.
        if (returnValue != null && returnValue instanceof Map) m.putAll((Map)returnValue);
        return m;
	}

  public Object getByIndex(Map indexes,List<String> attrs){
		return collect();
	}
}
