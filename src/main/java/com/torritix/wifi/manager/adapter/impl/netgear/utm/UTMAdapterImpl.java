/*
 * Adapts the standard adapter for these devices by sending single-device discovery to
 * DiscoverCommand and turning each received SNMP trap into a TrapObj. Everything not overridden
 * here comes from StandardAdapter.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm;

import com.torritix.wifi.manager.adapter.impl.netgear.utm.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.utm.fault.TrapProcossCMD;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.snmp4j.PDU;

public class UTMAdapterImpl extends StandardAdapter{

	@Override
	public Object discoverSingleDevice(String deviceIPAddr,
			SystemCredential credential, UserInfo user) throws Exception {
		
		// Delegates to the static discovery routine, which gets the address, credential and user
		// exactly as given.
		return DiscoverCommand.discoverSingleDevice(deviceIPAddr, credential, user);
	}
	
	@Override
	public void imageUpgradeForAC(String ipAddress, String fileName, int ftp_type)
			throws Exception {
		
		
	}
	
	@Override
	public TrapObj processTrap(String nodeIP, PDU pdu, Date receiveTime)
			throws Exception {
		// A new command object per trap keeps the node address, PDU and receive time of one trap
		// apart from every other trap.
		TrapProcossCMD trapProcess = new TrapProcossCMD(nodeIP, pdu, receiveTime);
		return trapProcess.execute();
	}
}
