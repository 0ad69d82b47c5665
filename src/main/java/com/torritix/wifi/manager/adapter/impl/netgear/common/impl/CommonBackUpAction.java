/*
 * Abstract backup step on CommonHttpSession; subclasses implement backupCFG, which receives the
 * session constant, session id and protocol and port constants as strings and returns a list of
 * strings.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.impl;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

public abstract class CommonBackUpAction extends CommonHttpSession{
	
	public abstract List<String> backupCFG(String deviceIP, List<SystemCredential> credentials, String sessionConstant, String sessionId, String targetAddress, String fileName, String Constant_ftpProtocol, String Constant_noPort) throws Exception;
	
}
