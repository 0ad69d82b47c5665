/*
 * Checks credentials for the smi9 cgi API. It picks the credential that suits the protocol, builds
 * a Feign handler on host:port, logs in to get a session token and logs out with that token at
 * once. A failed login ends the check with an exception from BusinessUtils.login.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.OperationUtils;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

/**
 * Login test: logs in over the cgi API and logs out at once.
 */
public class LG_Action_Common extends CommonLoginAction {

	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		// The credential returned here supplies both the port and the password used below.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		BusinessUtils.logout(handler, xsid);
	}
}
