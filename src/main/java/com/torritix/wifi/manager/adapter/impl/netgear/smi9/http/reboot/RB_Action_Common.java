/*
 * Reboots an smi9 switch over the cgi API. Login returns a session token, and the reboot request
 * is sent with it. A logout is tried only if the reboot call throws, and then the original
 * exception is rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.OperationUtils;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

/**
 * Reboot over the cgi API; the session ends with the reboot, so logout is sent only on failure.
 */
public class RB_Action_Common extends CommonRebootAction {

	@Override
	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
		// The chosen credential provides the port appended on the next line and the password used
		// for login.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		try {
			BusinessUtils.reboot(handler, xsid);
		} catch (Exception e) {
			// Any logout error is swallowed, so the caller sees the reboot failure rather than a
			// logout failure.
			try {
				BusinessUtils.logout(handler, xsid);
			} catch (Exception ee) {
			}
			// The reboot exception is rethrown unchanged once the logout has been tried.
			throw e;
		}
	}
}
