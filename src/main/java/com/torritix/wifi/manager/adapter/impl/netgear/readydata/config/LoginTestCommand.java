/*
 * Credential test for a storage node. set returns 1 when a login through LG_Action_Common with the
 * given credential completes. It returns 0 when the argument is not an HTTP SystemCredential or
 * when the login throws. The remaining operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LoginTestCommand extends ConfigCMD{
	
	private static Logger log = Logger
	.getLogger(LoginTestCommand.class);

	public LoginTestCommand(NodeInfo node) {
		super(node);
		
	}

	@Override
	public Object set(Object systemCredential) throws Exception {
		
		if(systemCredential==null || (!(systemCredential instanceof SystemCredential))){
			return 0;
		}
		
		if(!((SystemCredential)systemCredential).isHTTPCredential()){
			return 0;
		}
		
		
			// Every Throwable from the login, errors included, is caught and reported only as the
			// 0 result, so callers learn nothing about why a test failed.
			try{
				CommonLoginAction session =new LG_Action_Common();
				if(session!=null){
					// The login takes a list of credentials, so the single credential is wrapped
					// in a one-element list.
					List sessionList=new ArrayList();
					sessionList.add(systemCredential);
					session.login(node.getIpAddress(), sessionList);
					return 1;
				}
			}catch (Throwable e) {
				
			}
		
		
		return 0;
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
