/*
 * Device adapter for this switch family that builds on the standard adapter and overrides three
 * entry points. Discovery of a single device is handed to DiscoverCommand's static method. Each
 * trap is processed by a TrapProcossCMD built from the node address, PDU and receive time, and its
 * execute result is returned as the TrapObj.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7;

import com.torritix.wifi.manager.adapter.impl.netgear.smi7.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.smi7.fault.TrapProcossCMD;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.snmp4j.PDU;

public class SMI7AdapterImpl extends StandardAdapter{
	
	
	public Object discoverSingleDevice(String deviceIP,SystemCredential systemCredential,UserInfo userInfo) throws Exception{
		return DiscoverCommand.discoverSingleDevice(deviceIP, systemCredential, userInfo);
	}

	public void imageUpgradeForAC(String neIP,String imageDir,int ftp_type) throws Exception {
	}

	public TrapObj processTrap(String nodeIP,PDU trapPDU,Date receivedTime) throws Exception {
		// A new command object is made for every trap, so no per-trap state carries over between
		// calls.
		TrapProcossCMD t = new TrapProcossCMD(nodeIP,trapPDU,receivedTime);
		return t.execute();
	}

}
