/*
 * Writes a device's SNMP contact, location and system name over HTTP using the node's HTTP
 * credentials. set() expects a Map with contact, location and sysName entries and maps them onto
 * the three keys the update action sends.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpdateAction;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.update.UD_SNMP_Action_Common;
import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Set Inventory command implementation class for Netgear FVS336GV2 + 
 *
 */
public class SetDeviceInventoryCommand extends SetInventoryCommand {

	public SetDeviceInventoryCommand(NodeInfo node) throws Exception {
		super(node);
	}

	
	@Override
	public Object set(Object parameter) throws Exception {
		// A node with no credentials, or with none of HTTP type, fails with the same WiFiException
		// before any request is made.
		if (node.getNodeCredentials() == null)
			throw new WiFiException(ErrorCode.ERROR_Device_CMD_FAILED, "The operation failed. Please make sure the device credential is valid", new Object[0]);
		List <SystemCredential> credentials = new ArrayList<SystemCredential>();
		Iterator<NodeCredential> iter = node.getNodeCredentials().iterator();
		while(iter.hasNext()) {
			NodeCredential credential = iter.next();
			if (credential.getSystemCredential().isHTTPCredential())
				credentials.add(credential.getSystemCredential());
		}
		if (credentials.size() == 0)
			throw new WiFiException(ErrorCode.ERROR_Device_CMD_FAILED, "The operation failed. Please make sure the device credential is valid", new Object[0]);
		CommonUpdateAction updateCommand = null;
		try {
			updateCommand = new UD_SNMP_Action_Common();
			// This is an unchecked cast: a non-Map parameter throws ClassCastException, and absent
			// entries become null values in the update map.
			Map<String, String> paramMap = (Map<String, String>) parameter;
			Map<String, String> map = new HashMap<String, String>();
			map.put("web0x50007", paramMap.get("contact"));
			map.put("web0x50008", paramMap.get("location"));
			map.put("web0x50009", paramMap.get("sysName"));
			// All three values go in a single update call against the active address, and errors
			// pass unchanged to the caller.
			updateCommand.update(node.getActiveIpAddress(), credentials, map);
		}catch(Exception ex) {
			throw ex;
		}
		return null;
	}

}
