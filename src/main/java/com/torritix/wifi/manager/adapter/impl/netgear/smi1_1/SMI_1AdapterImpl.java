package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1;

import com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.fault.TrapProcossCMD;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.snmp4j.PDU;

/**
 * Adapter for smi1_1 devices: discovery and trap parsing go to this package's command classes,
 * everything else is inherited from the standard adapter.
 */
public class SMI_1AdapterImpl extends StandardAdapter {

	/**
	 * Returns null instead of throwing when the credential is missing or not SNMP.
	 */
	@Override
	public Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, user);
	}

	@Override
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date receivedTime) throws Exception {
		// A new command is built for each trap, so nothing carries over from one trap to the next.
		TrapProcossCMD cmd = new TrapProcossCMD(nodeIP, trapPDU, receivedTime);
		return cmd.execute();
	}
}
