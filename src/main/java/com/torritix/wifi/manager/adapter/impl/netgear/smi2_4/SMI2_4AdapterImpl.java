/*
 * Adapts one device family to the StandardAdapter contract by sending the calls that do work to
 * commands in its own package or the standard package. Single-device discovery goes to this
 * package's DiscoverCommand, and each incoming SNMP trap is decoded by a new TrapProcossCMD. Trap
 * special handling runs StandardTrapSpecialHandleCommand, and reachability checks use the
 * inherited StandardAdapter logic. The performance, range-discovery and resync overrides return
 * null, and the alert and image-upgrade overrides do nothing.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_4;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.fault.TrapProcossCMD;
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

public class SMI2_4AdapterImpl extends StandardAdapter {
	private static Logger log = Logger.getLogger(SMI2_4AdapterImpl.class);
	
	@Override
	public Object collectPM(String monitorIdentify, String deviceIdentify, Object source) throws Exception {
		return null;
	}

	@Override
	public Object[] discoverDevices(String startIP, String endIP, String[] excludeIPs, NodeCredential[] credential, UserInfo user) throws Exception {
		// Returns null rather than an array for every range, so callers must test for null instead
		// of an empty result.
		return null;
	}

	@Override
	public Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, user);
	}

	@Override
	public void genAlert(TrapObj trapObj) throws Exception {
		
	}

	@Override
	public void imageUpgradeForAC(String neIP, String fileName, int ftp_type) throws Exception {
		
	}

	@Override
	public int pingNE(NodeInfo node) throws Exception {
		return super.pingNE(node);
	}

	@Override
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date receivedTime) throws Exception {
		// A new command is built for each trap, so the adapter keeps no decoding state between
		// calls; the result of execute is returned unchanged.
		TrapProcossCMD cmd = new TrapProcossCMD(nodeIP, trapPDU, receivedTime);
		return cmd.execute();
	}

	@Override
	public Object resyncNE(NodeInfo node) throws Exception {
		return null;
	}

	@Override
	public Object resyncNEInventory(NodeInfo node) throws Exception {
		return null;
	}
	@Override
	public void specialHandleTrap(TrapObj trapInfo) throws Exception {
		new StandardTrapSpecialHandleCommand(trapInfo).execute();
	}

}
