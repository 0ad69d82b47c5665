/*
 * Reports whether a node answers with its HTTP credentials as a performance-monitoring value.
 * `collect` keeps only the HTTP system credentials of the node and passes them with the active IP
 * address to `NetworkCmd.deviceIsReachable`. It returns a map whose "device_status" entry is 1
 * when reachable and 0 otherwise. `getByIndex` ignores its arguments and delegates to `collect`.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.pm;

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
	 * The single key that `collect` writes.
	 */
	public static String[] attrs = { "device_status" };
	
	public DeviceStatusCommand(NodeInfo node){
		super(node);
	}

	@Override
	public Map collect() {
		int status = 0;
		Map map = new HashMap();
		boolean success = false;
		//check the device is reachable with its HTTP credentials
		try {
			List<SystemCredential> credentialList = new ArrayList<SystemCredential>();
	        Set<NodeCredential> credentials = node.getNodeCredentials();
	        // No credentials, or no HTTP ones below, raise an exception that `collect` catches
	        // itself, so the result becomes status 0.
	        if (credentials == null || credentials.size() == 0)
	        {
	            throw new Exception("No valid credential");
	        }
	        for (NodeCredential credential : credentials)
	        {
	            if (credential.getSystemCredential().isHTTPCredential())
	            	credentialList.add(credential.getSystemCredential());
	        }
	        
	        if (credentialList.size() == 0)
                throw new Exception(CommonHttpSession.Exception_NoHttpCredentialMessage);
			success = NetworkCmd.deviceIsReachable(this.node.getActiveIpAddress(), credentialList);
		} catch (Exception e) {
			// The finally block still runs after this return and puts 0 into the same map object,
			// so even a failure returns {device_status=0}.
			return map;
		} finally{
			if (success){
				status = 1;
			}
			map.put("device_status", status);
		}
		return map;
	}

	/**
	 * Indexes are ignored; every call performs a fresh reachability check.
	 */
	public Object getByIndex(Map indexes, List<String> index) {
		return collect();
	}

}
