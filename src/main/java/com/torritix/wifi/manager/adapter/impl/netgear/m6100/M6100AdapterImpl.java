/*
 * Adapts one switch model to the standard adapter contract. Single-device discovery goes to
 * DiscoverCommand, and each trap is parsed by its own TrapProcossCMD. Special trap handling uses
 * the standard StandardTrapSpecialHandleCommand, and the reachability check falls through to the
 * superclass. Bulk discovery, PM collection and both resync calls return null, while alert
 * generation and image upgrade have empty bodies.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100;

import com.torritix.wifi.manager.adapter.impl.netgear.m6100.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.m6100.fault.TrapProcossCMD;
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

public class M6100AdapterImpl extends StandardAdapter {
	private static Logger log = Logger.getLogger(M6100AdapterImpl.class);

	@Override
	public Object collectPM(String monitorIdentify, String deviceIdentify, Object source)
			throws Exception {
		return null;
	}

	@Override
	public Object[] discoverDevices(String startIP, String endIP,
			String[] excludeIPs, NodeCredential[] credential, UserInfo user)
			throws Exception {
		return null;
	}

	@Override
	public Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		// Passes the address, credential and user straight through, and returns whatever the
		// discover command builds; nothing is cached on this adapter.
		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, user);
	}

	@Override
	public void genAlert(TrapObj trapObj) throws Exception {
	}

	@Override
	public void imageUpgradeForAC(String neIP, String fileName,
			int ftp_type) throws Exception {

	}

	
	/**
	 * 	监测NE网元系统是否可达
	 * @param node
	 * @return 1 = success
	 * @throws Exception
	 */
	@Override
	public int pingNE(NodeInfo node) throws Exception {
		// Keeps the superclass result unchanged, so the 1-for-success convention is whatever the
		// standard adapter returns.
		return super.pingNE(node);
	}

	@Override
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date receivedTime)
			throws Exception {
		// A new command per trap, so no parse state is shared between traps.
		TrapProcossCMD command = new TrapProcossCMD(nodeIP, trapPDU, receivedTime);
		return command.execute();

	}

	@Override
	public Object resyncNE(NodeInfo node) throws Exception {
		return null;
	}

	@Override
	public Object resyncNEInventory(NodeInfo node) throws Exception {
		return null;
	}

	
	/**
	 * 	特殊处理
	 */
	@Override
	public void specialHandleTrap(TrapObj trapInfo) throws Exception {
		// Builds a fresh command for each call, so this model handles special traps exactly as the
		// standard adapter does.
		StandardTrapSpecialHandleCommand command = new StandardTrapSpecialHandleCommand(
				trapInfo);
		command.execute();
	}
}
