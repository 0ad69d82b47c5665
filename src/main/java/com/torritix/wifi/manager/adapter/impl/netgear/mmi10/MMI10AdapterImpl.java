/*
 * Connects a device family to the management framework by extending StandardAdapter and sending
 * some operations to command objects. Single-device discovery goes to DiscoverCommand. An incoming
 * SNMP trap goes to a new TrapProcossCMD, which returns a TrapObj. A TrapObj goes to
 * StandardTrapSpecialHandleCommand for special handling. Pinging uses the superclass behaviour.
 * The remaining overrides return null or have empty bodies.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.fault.TrapProcossCMD;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapSpecialHandleCommand;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class MMI10AdapterImpl extends StandardAdapter {

	private static Logger log = Logger.getLogger(MMI10AdapterImpl.class);

	public Object collectPM(String nodeId, String moc, Object navi)
			throws Exception {
		return null;
	}

	public Object discoverSingleDevice(String ip, SystemCredential credential,
			UserInfo userInfo) throws Exception {
		// Passes the address, credential and requesting user straight to the static discovery
		// routine and returns its result unchanged.
		return DiscoverCommand.discoverSingleDevice(ip, credential, userInfo);
	}

	public Object[] discoverDevices(String firstIP, String endIP, String[] windowAC, NodeCredential[] credential, UserInfo userInfo) throws Exception {
		return null;
	}
	
	public TrapObj processTrap(String SNMPHost, PDU pdu, Date currentDate)
			throws Exception {
		// Each trap gets a fresh command built from the sending host, the raw PDU and the receipt
		// time, and execute's TrapObj is returned as is.
		TrapProcossCMD command = new TrapProcossCMD(SNMPHost, pdu, currentDate);
		return command.execute();
	}
	

	public void genAlert(TrapObj trapObj) throws Exception {

	}

	public void specialHandleTrap(TrapObj trapInfo) throws Exception {
		// The standard command's execute result is discarded, so this method reports problems only
		// by throwing.
		new StandardTrapSpecialHandleCommand(trapInfo).execute();
	}
	
	@Override
	public int pingNE(com.torritix.wifi.manager.persistent.eo.NodeInfo node)
			throws Exception {
		// Calls the inherited ping, so the result matches StandardAdapter for the same node.
		return super.pingNE(node);
	}

	public Object resyncNE(com.torritix.wifi.manager.persistent.eo.NodeInfo node)
			throws Exception {
		return null;
	}

	public void imageUpgradeForAC(String ac, String filePath,
			int ftpConfigId)  throws Exception {
	}

	public Object resyncNEInventory(
			com.torritix.wifi.manager.persistent.eo.NodeInfo node) throws Exception {
		return null;
	}
	
}
