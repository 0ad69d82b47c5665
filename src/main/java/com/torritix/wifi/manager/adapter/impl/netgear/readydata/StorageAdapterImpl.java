/*
 * Storage-device adapter that adds two operations to StandardAdapter, each handed to a command:
 * discovery goes to the static DiscoverCommand.discoverSingleDevice, and each received trap is
 * processed by its own TrapProcossCMD.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata;

import com.torritix.wifi.manager.adapter.impl.netgear.readydata.discover.DiscoverCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.fault.TrapProcossCMD;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.snmp4j.PDU;

public class StorageAdapterImpl extends StandardAdapter{
	

	public  Object  discoverSingleDevice(String deviceIdentify, SystemCredential credential,UserInfo user) throws Exception
	{	
		return DiscoverCommand.discoverSingleDevice(deviceIdentify, credential, user);
	}
	
	public TrapObj processTrap(String nodeIP, PDU trapPDU, Date receivedTime)  throws Exception
	{
		// A new command is built for every trap from the sender address, PDU and receive time, and
		// exceptions from execute pass straight to the caller.
		TrapProcossCMD cmd=new TrapProcossCMD( nodeIP, trapPDU, receivedTime);
		return cmd.execute();
	}
	
}
