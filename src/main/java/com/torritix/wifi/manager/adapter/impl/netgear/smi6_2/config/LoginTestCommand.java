/*
 * Checks whether a supplied credential can log in to the node over HTTP. set returns 1 when the
 * login call completes without throwing and 0 in every other case. The other overrides return
 * null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

public class LoginTestCommand extends ConfigCMD{
	private static Logger log = Logger.getLogger(LoginTestCommand.class);
	
	public LoginTestCommand(NodeInfo node) {
		super(node);
	}


	@Override
	public Object set(Object systemCredential) throws Exception {
	    // A null or non-SystemCredential argument returns 0 rather than throwing.
	    if ((systemCredential == null) || (!(systemCredential instanceof SystemCredential))) { return 0; }

	    // Only HTTP credentials are tried, and any other kind falls through to the final return of
	    // 0.
	    if (((SystemCredential) systemCredential).isHTTPCredential()) {
	      try {
	        CommonLoginAction session = null;

	        boolean versionRight = false;
	        int[] minVersion = { 6, 6, 0, 11 };
	        int[] versionArr = minVersion;
	        if (StringUtils.isNotEmpty(this.node.getFirmwareVersion())) {
	          String[] temp = this.node.getFirmwareVersion().split("\\.");
	          if (temp.length == 4) {
	            versionRight = true;
	            for (int i = 0; i < versionArr.length; i++)
	              if (Integer.parseInt(temp[i]) < versionArr[i]) {
	                versionRight = false;
	                break;
	              }
	          }
	        }
	        session = new LG_Action_Common();
	        if (session != null) {
	          // login takes the node's IP address and a one-element list holding the credential
	          // being tested.
	          List list = new ArrayList<SystemCredential>();
	          list.add(systemCredential);
	          session.login(this.node.getIpAddress(), list);
	        }
	      }
	      catch (Throwable e) {
	        // Any Throwable, including Errors, becomes 0, so the caller only ever sees pass (1) or
	        // fail (0).
	        return 0;
	      }
	      return 1;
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
