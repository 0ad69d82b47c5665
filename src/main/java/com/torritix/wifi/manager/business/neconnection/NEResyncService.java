/*
 * Resynchronizes one device through HHNEConnection on behalf of a user. Any exception is only
 * logged and not rethrown, so the caller gets no failure signal.
 */
package com.torritix.wifi.manager.business.neconnection;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;

import org.apache.log4j.Logger;

public class NEResyncService {
	private static Logger     log =  Logger.getLogger(NEResyncService.class);
	
	public static void resynNE(NodeInfo node, UserInfo user) {

		try {
			
			HHNEConnection.getInstance().syncDevice(node,user);
			
		} catch (Exception ex) {
			log.error(ex);
		} 
	}

}
