/*
 * Abstract update step on CommonHttpSession; subclasses implement update, which applies a
 * string-to-string settings map to a device and returns a list of strings.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.impl;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;
import java.util.Map;

public abstract class CommonUpdateAction extends CommonHttpSession{
	public abstract List<String> update(String deviceIP, List<SystemCredential> credentials, Map<String, String> settings) throws Exception;
}
