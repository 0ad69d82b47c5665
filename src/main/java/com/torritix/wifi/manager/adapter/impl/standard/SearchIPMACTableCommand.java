/*
 * Resolves one address into its partner from the node's IP-to-MAC table: given a MAC it returns
 * the IP, and given an IP it returns the MAC. collect opens an adapter for the node, walks the two
 * columns and releases the session in a finally block. getByIndex runs that walk, scans the rows
 * in order and returns the first match.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Looks up the IP-to-MAC table (ipNetToMediaTable): maps a MAC to its IP or an IP to its MAC.
 */
public class SearchIPMACTableCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(SearchIPMACTableCommand.class);
	
	private static String[] attrs = {"mac", "ip"};
	private OID[] oids = { new OID("1.3.6.1.2.1.4.22.1.2"), 
			new OID("1.3.6.1.2.1.4.22.1.3") };


	public SearchIPMACTableCommand(NodeInfo node) {
		super(node);
	}
	
	public Object collect() {
		String nodeIP = node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		List<Map> value = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Each row is keyed by the attrs names plus the ifIndex index value.
			value = snmpAdapter.getTable(attrs, oids, new String[]{"ifIndex"},
					new Integer[]{2}, null);
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) snmpAdapter.releaseSession();
		}
		return value;
	}
		
	public Object getByIndex(Map indexes, List<String> attrs) {
		List<Map> ipMACTable = (List<Map>) collect();
		String hostMAC = null;
		if (indexes != null) {
			hostMAC = (String) indexes.get("ip_mac");
			if (hostMAC == null) return null;
			// The same ip_mac value is tried against both columns; dashes become colons so that a
			// MAC written with dashes matches, while an IP has no dashes and passes through
			// unchanged.
			hostMAC = hostMAC.replaceAll("-", ":");
		}
		
		boolean findFlag = false;
		String findPort = null;
		Map<Object, List<Object>> filterFDBs = new HashMap<Object, List<Object>>();
		if(ipMACTable != null && ipMACTable.size() > 0){
    		Map m;
    		String mac_address = null;
    		Object ip = null;
    		List<Object> learnedMACs = null;
			for(Iterator iterator = ipMACTable.iterator(); iterator.hasNext();) {
				m = (Map) iterator.next();
				
				mac_address = (String)m.remove("mac");
				ip = (String) m.remove("ip");
				
				if(mac_address == null || mac_address.toString().trim().equals("")) continue;
				// Rows missing either address are skipped, so a hit always returns a non-blank
				// partner.
				if(ip == null || ip.toString().trim().equals("")) continue;
				mac_address = mac_address.replaceAll("-", ":");
				if(mac_address.equalsIgnoreCase(hostMAC)){
					// The MAC comparison ignores case, and the first matching row wins.
					return ip;
				} 
				if(ip.toString().equalsIgnoreCase(hostMAC)) {
					return mac_address;
				}
			}
		}
		
		
		// Null also results from a failed walk, a missing ip_mac key, or null indexes, in which
		// case hostMAC stays null and nothing can match.
		return null;
	}
	
}
