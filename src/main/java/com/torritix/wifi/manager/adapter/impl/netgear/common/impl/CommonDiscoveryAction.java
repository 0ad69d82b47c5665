/*
 * Abstract discovery step on CommonHttpSession; subclasses implement discovery, which returns a
 * string-to-string map for a device IP and credential list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.impl;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CommonDiscoveryAction extends CommonHttpSession {

	protected List<Object> HttpConstantKeyList;
	
	
	{
		// Runs before any subclass constructor body, so each instance starts with its own empty
		// list.
		HttpConstantKeyList = new ArrayList<Object>();
	}
	
	public abstract Map<String, String> discovery(String deviceIP, List<SystemCredential> credentials) throws Exception;

}
