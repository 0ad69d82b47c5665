/*
 * Abstract reboot step on CommonHttpSession; subclasses implement rebootSys for a device IP and
 * credentials, returning nothing and throwing Exception on failure.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.impl;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

public abstract class CommonRebootAction extends CommonHttpSession{

	public abstract void rebootSys(String deviceIP, List<SystemCredential> credentials) throws Exception;

}
