/*
 * Tests HTTP login credentials against the node: set() returns 1 when LG_Action_Common.login
 * completes without throwing and 0 otherwise. The remaining methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi7.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LoginTestCommand extends ConfigCMD{

	private static Logger log = Logger.getLogger(LoginTestCommand.class);
	
	public LoginTestCommand(NodeInfo nodeinfo) {
		super(nodeinfo);
	}

	public Object set(Object systemCredential)  throws Exception{
		// A null argument, an object that is not a SystemCredential, or a credential that is not
		// an HTTP one yields 0 without any login attempt.
		if((systemCredential == null)||(!(systemCredential instanceof SystemCredential))||
				!((SystemCredential)systemCredential).isHTTPCredential()){
			return 0;
		}
		try{
			CommonLoginAction session = new LG_Action_Common();
			if(session != null){
				List list = new ArrayList();
				// login takes a list of credentials, so the single credential under test is
				// wrapped in a list.
				list.add(systemCredential);
				session.login(node.getIpAddress(), list);
			}
		}catch(Throwable ex){
			return 0;
		}
		return 1;
	}
	
	
	public Object get(Object parameter) {
		return null;
	}

	public Object getAll() throws Exception {
		return null;
	}

	public Object create(Object parameter) throws Exception {
		return null;
	}

	public Object delete(Object parameter) throws Exception {
		return null;
	}


}
