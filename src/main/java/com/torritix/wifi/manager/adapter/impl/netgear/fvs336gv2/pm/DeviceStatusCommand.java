/*
 * Reports whether a node can be reached, as a single map entry "device_status": 1 when reachable,
 * 0 otherwise. collect passes the node's HTTP system credentials to NetworkCmd.deviceIsReachable,
 * and getByIndex ignores its arguments and calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {
    private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
    /**
     * The one key this command puts in its result map.
     */
    public static String[] attrs = {"device_status"};
	

@Override
public Map collect() {
	int status = 0;
	Map map = new HashMap<String, Object>();
	boolean success =false;
	// Every exception, including a missing credential, is swallowed, so failure leaves status at 0
	// rather than propagating.
	try{
		List<SystemCredential> credentialList = new ArrayList<SystemCredential>();
		Set<NodeCredential> credentials=node.getNodeCredentials();
		if(credentials==null||credentials.size()==0){
	    	throw new Exception("No valid credential");
	    }
	    for(NodeCredential credential:credentials){
	    	// Only HTTP credentials are kept, so a node without any makes collect report 0.
	    	if(credential.getSystemCredential().isHTTPCredential()){
	    		credentialList.add(credential.getSystemCredential());
	    	}
	    }
	    if(credentialList.size()==0)
	    	throw new Exception(CommonHttpSession.Exception_NoHttpCredentialMessage);
	    
	    success = NetworkCmd.deviceIsReachable(node.getActiveIpAddress(),credentialList);
		
	    
	}  	
	catch(Exception ex){
   	 
    }
   finally{
   // The entry is written in finally, so the map always holds device_status whatever happened.
   if(success)
    status = 1;
   
   map.put("device_status", status);
   }

   return map;
}

public DeviceStatusCommand(NodeInfo node) {
	super(node);
}

public Object getByIndex(Map indexes, List<String> pmAttributes) {
	return collect();
}
}
