/*
 * Abstract restore step on CommonHttpSession; subclasses implement restoreCFG, which takes a
 * source path, file name, session values and protocol and port constants and returns a list of
 * strings.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.impl;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

public abstract class CommonRestoreAction extends CommonHttpSession {

	public abstract List<String> restoreCFG(String deviceIP, List<SystemCredential> credentials, String sessionConstant, String sessionId, String sourcePath, String filename, String Constant_ftpProtocol, String Constant_noPort) throws Exception;

}
