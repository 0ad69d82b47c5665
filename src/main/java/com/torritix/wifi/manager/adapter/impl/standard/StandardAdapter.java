/*
 * Connects generic SNMP devices to the management framework. Most operations are stubs that return
 * null or do nothing, while single-device discovery, reachability checks and trap handling
 * delegate to command objects. Each such call builds a new command, runs it once and returns its
 * result. The adapter keeps no state between calls apart from its logger.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.adapter.impl.standard.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

/**
 * Adapter for standard (generic SNMP) devices.
 */

public class StandardAdapter extends AdapterInterface {
	private static Logger log = Logger.getLogger(StandardAdapter.class);
	
/*************************************************
 ***************** PM Area ***********************
 *************************************************/
	@Override
	public Object collectPM(String monitorIdentify, String deviceIdentify, Object source) throws Exception {
		return null;
	}

/*************************************************
 ************** Discover Area ********************
 *************************************************/
	@Override
	public Object[] discoverDevices(String startIP, String endIP, String[] excludeIPs, NodeCredential[] credential,
			UserInfo user) throws Exception {
		return null;
	}
	
	@Override
	public Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		// Delegates entirely to the static discovery routine, passing the same arguments.
		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, user);
	}

/*************************************************
 ***************** Config Area *******************
 *************************************************/
	public Object resyncNE(NodeInfo node) throws Exception {
		return null;
	}
	public void imageUpgradeForAC(String neIP, String fileName, int ftp_type) throws Exception {}
	
	/**
	 * Returns 1 if the node answers, otherwise 0.
	 */
	public int pingNE(NodeInfo node) throws Exception {
		if (node != null) {
			CommonPingCommand cmd = new CommonPingCommand(node);
			try {
				// A node counts as reachable when the ping command's collect result is non-null;
				// the content of that result is not inspected.
				Object returnValue = cmd.collect();
				if (returnValue == null) {
					return 0;
				} else {
					return 1;
				}
			} catch(Exception ex) {
				log.error(ex);
				// Exceptions from the ping are logged and reported as unreachable rather than
				// propagated, even though the method declares throws.
				return 0;
			}
		}
		// A null node yields 0 without any ping.
		return 0;
	}
	
/*************************************************
 ****************** Trap Area ********************
 *************************************************/
	@Override
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date receivedTime) throws Exception {
		// One command is built per trap, holding the source IP, the PDU and the receive time, and
		// its execute result is returned as the trap object.
		StandardTrapProcossCMD command = new StandardTrapProcossCMD(nodeIP, trapPDU, receivedTime);
		return command.execute();
	}

	@Override
	public void specialHandleTrap(TrapObj trapInfo) throws Exception {
		// Runs the follow-up handling for a trap that has already been parsed; nothing is
		// returned.
		new StandardTrapSpecialHandleCommand(trapInfo).execute();
	}

	@Override
	public Object resyncNEInventory(NodeInfo node) throws Exception {
		return null;
	}

	/**
	 * No alert is generated for standard devices.
	 */
	@Override
	public void genAlert(TrapObj trapObj) throws Exception {
	}
}
