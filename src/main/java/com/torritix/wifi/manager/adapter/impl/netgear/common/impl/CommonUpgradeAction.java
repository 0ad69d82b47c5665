/*
 * Abstract upgrade step on CommonHttpSession; subclasses implement upgrade, which takes a source
 * path, file name, session values and protocol, port and passive-mode constants and returns a list
 * of strings.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.impl;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

public abstract class CommonUpgradeAction extends CommonHttpSession{

	public abstract List<String> upgrade(String deviceIP, List<SystemCredential> credentials, String sessionConstant, String sessionId, String sourcePath, String fileName, String Constant_ftpProtocol, String Constant_noPort, String Constant_ftpPasvMode) throws Exception;

}
