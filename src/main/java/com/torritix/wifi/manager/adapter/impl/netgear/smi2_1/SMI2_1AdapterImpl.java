/*
 * Adapter for this device family that hands each supported job to a dedicated command object and
 * adds no state of its own beyond a logger. Single-device discovery goes to DiscoverCommand.
 * Incoming SNMP trap PDUs are turned into a TrapObj by TrapProcossCMD. Follow-up handling of a
 * parsed trap uses the shared StandardTrapSpecialHandleCommand, and ping reuses the
 * StandardAdapter behaviour. Callers of collectPM, discoverDevices, resyncNE and resyncNEInventory
 * receive null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.fault.TrapProcossCMD;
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

public class SMI2_1AdapterImpl extends StandardAdapter {
	private static Logger log = Logger.getLogger(SMI2_1AdapterImpl.class);

	@Override
	public Object collectPM(String objCategory, String objName, Object obj) throws Exception {
		return null;
	}

	@Override
	public Object[] discoverDevices(String startIP, String endIP, String[] excludeIPs, NodeCredential[] credentials, UserInfo userInfo) throws Exception {

		return null;
	}

	@Override
	public Object discoverSingleDevice(String targetIP, SystemCredential sysCredential, UserInfo user) throws Exception {

		return DiscoverCommand.discoverSingleDevice(targetIP,sysCredential,user);
	}

	@Override
	public void genAlert(TrapObj trapObj) throws Exception {
	}

	@Override
	public void imageUpgradeForAC(String neIP, String imageFileName, int ftp_type) throws Exception {
	}

	@Override
	public int pingNE(NodeInfo node) throws Exception{
		return super.pingNE(node);
	}

	@Override
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date timeStamp) throws Exception {
		TrapProcossCMD cmd=new TrapProcossCMD(nodeIP,trapPDU,timeStamp);
		return cmd.execute();
	}

	@Override
	public Object resyncNE(NodeInfo nodeInfo) throws Exception {
		return null;
	}

	@Override
	public Object resyncNEInventory(NodeInfo nodeInfo) throws Exception {
		return null;
	}

	@Override
	public void specialHandleTrap(TrapObj trapInfo) throws Exception {
		new StandardTrapSpecialHandleCommand(trapInfo).execute();
	}
}
