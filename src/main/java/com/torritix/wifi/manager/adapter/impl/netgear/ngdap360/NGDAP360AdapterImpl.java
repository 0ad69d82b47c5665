/*
 * Adapter for one access point model, built on the standard adapter. Single-device discovery goes
 * to DiscoverCommand. Each trap is parsed by a new TrapProcossCMD, and ping reuses the inherited
 * check. Range discovery, performance collection, resync and the trap follow-up hooks return null
 * or do nothing here, so callers get no data from them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360;

import com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.fault.TrapProcossCMD;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class NGDAP360AdapterImpl extends StandardAdapter {

	private static Logger log = Logger
			.getLogger(NGDAP360AdapterImpl.class);

	/**
	 * Returns null for any address range, so range discovery through this adapter yields no device
	 * list.
	 */
	public Object[] discoverDevices(String startIP, String endIP,
			String[] excludeIPs, NodeCredential[] credential, UserInfo user)
			throws Exception {
		return null;
	}

	public Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, user);
	}

	public Object collectPM(String monitorIdentify, String deviceIdentify, Object source)
			throws Exception {
		return null;
	}

	public Object resyncNE(NodeInfo node) throws Exception {
		return null;
	}

	public Object resyncNEInventory(NodeInfo node) throws Exception {
		return null;
	}

	public void imageUpgradeForAC(String neIP, String fileName, int ftp_type)
			throws Exception {
		
	}

	/**
	 * A new command object holds the node IP, PDU and receive time for one trap, and its execute
	 * result is returned unchanged.
	 */
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date receivedTime)
			throws Exception {
		TrapProcossCMD command = new TrapProcossCMD(nodeIP, trapPDU, receivedTime);
		return command.execute();
	}

	public void specialHandleTrap(TrapObj trapInfo) throws Exception {
		
		
	}

	public void genAlert(TrapObj trapObj) throws Exception {
		
		
	}
	@Override
	public int pingNE(NodeInfo node)
			throws Exception {
		return super.pingNE(node);
	}
	

}
