/*
 * Tests whether a given HTTP credential can log in to the node. set returns 1 when login
 * completes, and 0 when params is not an HTTP SystemCredential or the login throws anything. The
 * other command methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.utm.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LoginTestCommand extends ConfigCMD{
	private static Logger log = Logger.getLogger(LoginTestCommand.class);

	public LoginTestCommand(NodeInfo node) {
		super(node);
	}
	
	@Override
	public Object set(Object params) throws Exception {
		
		// Null input, a non-credential object, or a credential that is not for HTTP gives 0
		// without any network call.
		if(params == null || !(params instanceof SystemCredential) || (!((SystemCredential)params).isHTTPCredential())) {
			return 0;
		}
		
		try {
			CommonLoginAction netgearLoginSession = new LG_Action_Common();
			
			if(netgearLoginSession != null) {
				List<SystemCredential> credentialList = new ArrayList<SystemCredential>();
				credentialList.add((SystemCredential)params);
				netgearLoginSession.login(this.node.getIpAddress(), credentialList);
			}
			
		}catch (Throwable e) {
			return 0;
		}
		return 1;
	}

	@Override
	public Object get(Object params) {
		return null;
	}

	@Override
	public Object getAll() throws Exception {
		return null;
	}

	@Override
	public Object create(Object params) throws Exception {
		return null;
	}

	@Override
	public Object delete(Object params) throws Exception {
		return null;
	}

}
