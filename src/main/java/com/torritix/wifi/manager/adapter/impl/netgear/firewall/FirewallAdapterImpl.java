/*
 * Specializes the standard adapter for this firewall family by overriding two entry points.
 * Single-device discovery goes straight to the static DiscoverCommand call. Each incoming SNMP
 * trap is wrapped in a new TrapProcossCMD, and the result of its execute is returned; everything
 * else is inherited unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall;

import com.torritix.wifi.manager.adapter.impl.netgear.firewall.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.firewall.fault.TrapProcossCMD;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.snmp4j.PDU;

public class FirewallAdapterImpl extends StandardAdapter {

	@Override
	public Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, user);
	}

	@Override
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date receivedTime)
			throws Exception {
		// A fresh command object per trap means this adapter carries no state from one trap to the
		// next.
		TrapProcossCMD command=new TrapProcossCMD(nodeIP, trapPDU, receivedTime);
		return command.execute();
	}
}
