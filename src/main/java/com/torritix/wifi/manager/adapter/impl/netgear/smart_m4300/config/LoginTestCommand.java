/*
 * Tests whether a credential can log in to the switch's web interface. set accepts only a
 * SystemCredential marked as an HTTP credential, wraps it in a one-element list and passes it to
 * LG_Action_Common.login. Any Throwable from these steps maps to the failure result, and the other
 * operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

public class LoginTestCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(LoginTestCommand.class);

	public LoginTestCommand(NodeInfo node) {
		super(node);
	}


	public Object getAll() throws Exception {
		return null;
	}

	public Object create(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object set(Object systemCredential) throws Exception {
		
		/**
		 * Tries an HTTP login on the switch with the given credential.
		 * Returns 1 on success, 0 otherwise.
		 */
		if (systemCredential == null || !(systemCredential instanceof SystemCredential)
				|| !((SystemCredential)systemCredential).isHTTPCredential()) {
			return 0; //The credential is not configured for http.
		}
		
		CommonLoginAction session = null;
		try {
			boolean versionRight = false;
			int[] versionArr = new int[]{6, 6, 0, 11};
			if (StringUtils.isNotEmpty(node.getFirmwareVersion())){
				String [] versionParts = node.getFirmwareVersion().split("\\.");
				if (versionParts.length == 4) {
					versionRight = true;
					for(int i = 0; i < versionArr.length; i++){
						if (Integer.parseInt(versionParts[i]) < versionArr[i]){
							versionRight = false;
							break;
						}
					}
				}
			}
			session = new LG_Action_Common();
			List list = new ArrayList();
			list.add(systemCredential);
			session.login(node.getIpAddress(), list);// Throws exception if not successful
		} catch (Throwable e) {
			return 0;
		}
		return 1;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

	@Override
	public Object delete(Object parameter) throws Exception {
		return null;
	}
}
