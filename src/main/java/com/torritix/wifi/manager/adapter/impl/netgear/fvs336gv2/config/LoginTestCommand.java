/*
 * Tests whether a single HTTP credential can log in to the device, returning 1 when the login call
 * completes and 0 otherwise.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * login test command implementation class for Netgear FVS336GV2 +
 *
 */
public class LoginTestCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(LoginTestCommand.class);
	
	public LoginTestCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * Login test
	 */
	@Override
	public Object set(Object systemCredential) throws Exception {
		// A missing credential, or one that is not an HTTP credential, gives 0 without contacting
		// the device.
		if (systemCredential == null || !(systemCredential instanceof SystemCredential) 
				|| !((SystemCredential)systemCredential).isHTTPCredential()) {
			return 0;
		}
		
		try {
			CommonLoginAction session = new LG_Action_Common();
			if (session != null) {
				// The login action takes a list of credentials, so the one under test is wrapped
				// in a single-element list.
				List list = new ArrayList<SystemCredential>();
				list.add(systemCredential);
				session.login(node.getIpAddress(), list);
			}
		} catch(Throwable e) {
			return 0;
		}
		
		return 1;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

	@Override
	public Object getAll() throws Exception {
		return null;
	}

	@Override
	public Object create(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object delete(Object parameter) throws Exception {
		return null;
	}

}
