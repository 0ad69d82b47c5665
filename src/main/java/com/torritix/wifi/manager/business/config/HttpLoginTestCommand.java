package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether an HTTP credential can log in to the device, with the login action its family's
 * HTTP session uses.
 */
public abstract class HttpLoginTestCommand extends HttpDeviceCommand {

	public HttpLoginTestCommand(NodeInfo node) {
		super(node);
	}

	/** The login action of the family's HTTP session. */
	protected abstract CommonLoginAction getLoginAction();

	/**
	 * Returns 1 when login completes and 0 for a missing, non-HTTP or failing credential.
	 */
	@Override
	public Object set(Object systemCredential) throws Exception {
		if((systemCredential == null)||(!(systemCredential instanceof SystemCredential))||
				!((SystemCredential)systemCredential).isHTTPCredential()){
			return 0;
		}
		try{
			// The login action takes a credential list; a one-item list tests only this
			// credential.
			List list = new ArrayList();
			list.add(systemCredential);
			getLoginAction().login(node.getIpAddress(), list);
		}catch(Throwable ex){
			return 0;
		}
		return 1;
	}
}
