/*
 * Adapts one switch family to the standard adapter: single-device discovery goes to
 * DiscoverCommand, each received SNMP trap PDU is turned into a TrapObj by a TrapProcossCMD, and
 * trap special handling reuses the standard command. Reachability checks fall through to
 * StandardAdapter.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.fault.TrapProcossCMD;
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

public class M4500AdapterImpl extends StandardAdapter {

	private static Logger log = Logger.getLogger(M4500AdapterImpl.class);

	/**
	 * Delegates wholly to the static DiscoverCommand entry point, passing the identifier,
	 * credential and user through unchanged.
	 */
	public Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo userInfo)
			throws Exception {

		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, userInfo);
	}

	public Object[] discoverDevices(String startIdentify, String endIdentify, String[] skipIdentify,
			NodeCredential[] nodeCredentialList, UserInfo userInfo) throws Exception {

		return null;
	}

	/**
	 * Only calls the parent, so ping behaviour is StandardAdapter's own.
	 */
	@Override
	public int pingNE(NodeInfo nodeInfo) throws Exception {
		return super.pingNE(nodeInfo);
	}

	public Object resyncNE(NodeInfo node) throws Exception {
		return null;
	}

	public Object resyncNEInventory(NodeInfo node) throws Exception {
		return null;
	}

	/**
	 * Each trap gets its own command instance built from the sender IP, the raw PDU and the
	 * receive time, and the TrapObj it returns is the result.
	 */
	public TrapObj processTrap(String nodeIP, PDU trapPdu, Date receivedTime) throws Exception {
		TrapProcossCMD command = new TrapProcossCMD(nodeIP, trapPdu, receivedTime);
		return command.execute();
	}

	/**
	 * Special handling is the standard adapter's command, run with the trap built by processTrap.
	 */
	public void specialHandleTrap(TrapObj trapInfo) throws Exception {
		new StandardTrapSpecialHandleCommand(trapInfo).execute();
	}

	public Object collectPM(String nodeIP, String counterCategory, Object oidList) throws Exception {
		return null;
	}

	public void genAlert(TrapObj trapInfo) throws Exception {
	}

	public void imageUpgradeForAC(String ftpIp, String fileName, int ftpType) throws Exception {
		return;
	}

}
