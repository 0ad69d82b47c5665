/*
 * Abstract login step on CommonHttpSession; subclasses implement login, which returns nothing and
 * may throw any Throwable, not only Exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.impl;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

public abstract class CommonLoginAction extends CommonHttpSession{

	public abstract void login(String deviceIP, List<SystemCredential> credentials) throws Throwable;
	
}
