/*
 * Re-reads a known node's identity from the device over HTTP and returns it as a fresh NodeInfo
 * through getAll(). Discovery uses the common discovery action from the fvs318g package with the
 * node's HTTP credentials. Its key-value result is then copied into the new NodeInfo.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.http.discovery.DC_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * NE sync command implementation class for Netgear FVS336GV2 +
 *
 */
public class NESyncCommand extends ConfigCMD {

	public NESyncCommand(NodeInfo node) {
		super(node);
	}
	
	private static Logger log = Logger.getLogger(NESyncCommand.class);
	
	/**
	 * discover single device
	 * @param node
	 * @return NodeInfo
	 * @throws Exception
	 */
	public static Object discoverSingleDevice(NodeInfo node) throws Exception {
		if (node.getNodeCredentials() == null)
			return null;
		List <SystemCredential> credentials = new ArrayList<SystemCredential>();
		Iterator<NodeCredential> iter = node.getNodeCredentials().iterator();
		while(iter.hasNext()) {
			NodeCredential credential = iter.next();
			if (credential.getSystemCredential().isHTTPCredential())
				credentials.add(credential.getSystemCredential());
		}
		if (credentials.size() == 0){
			return null;
		}
		
		CommonDiscoveryAction discoveryCommand = null;
		try {
			discoveryCommand = new DC_Action_Common();
			// Discovery targets the active address, while the WAN matching below compares against
			// the configured address.
			Map<String,String> info = discoveryCommand.discovery(node.getActiveIpAddress(), credentials);
			if (info == null)
				return null;
			
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setDeviceType("5");
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setFirmwareVersion(info.get("SYSTEM_FIRMWARE_VERSION"));
			nodeInfo.setName(info.get("SYSTEM_SYS_NAME"));
			nodeInfo.setStatus("1");
			
			// The node's address is compared with both WAN addresses the device reports.
			// equalsIgnoreCase is false for a missing key, so if neither matches, the result has
			// no IP or MAC set. If both match, the second port's MAC and IP win.
			if (node.getIpAddress().equalsIgnoreCase(info.get("BROADBAND_1_IP_ADDRESS"))) {
				nodeInfo.setMacAddress(info.get("BROADBAND_1_MAC_ADDRESS"));
				nodeInfo.setIpAddress(info.get("BROADBAND_1_IP_ADDRESS"));
			}
			
			if (node.getIpAddress().equalsIgnoreCase(info.get("BROADBAND_2_IP_ADDRESS"))) {
				nodeInfo.setMacAddress(info.get("BROADBAND_2_MAC_ADDRESS"));
				nodeInfo.setIpAddress(info.get("BROADBAND_2_IP_ADDRESS"));
			}
			
			// Records FVS336GV2AdapterImpl as the adapter class of the returned node.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.FVS336GV2AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSysContact(info.get("SNMP_SYS_CONTACT"));
			nodeInfo.setSysName(info.get("SNMP_SYS_NAME"));
			nodeInfo.setSysLocation(info.get("SNMP_SYS_LOCATION"));
			nodeInfo.setSupportType("1");
			return nodeInfo;
		}catch(Exception ex) {
			log.error("discoverSingleDevice error for " + node.getIpAddress(), ex);
			throw ex;
		}finally{
			discoveryCommand = null;
		}
	}

	@Override
	public Object create(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object delete(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object get(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object getAll() throws Exception {
		// getAll is the entry point of this command; it syncs the node passed to the constructor.
		return discoverSingleDevice(node);
	}

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}
}
