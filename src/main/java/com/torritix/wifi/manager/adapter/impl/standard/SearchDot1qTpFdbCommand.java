/*
 * Finds the bridge port on which a host's MAC was learned, by walking the node's forwarding table
 * and grouping learned MACs by port. getByIndex calls collect for the walk; collect opens an
 * adapter for the node and releases its session in a finally block. getByIndex then filters the
 * rows and builds the port-to-MAC groups in one pass. A match yields the port and every distinct
 * MAC learned on it; anything else yields null.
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
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Searches the bridge forwarding database (dot1qTpFdbTable) for a host MAC.
 */
public class SearchDot1qTpFdbCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(SearchDot1qTpFdbCommand.class);
	
	private static String[] attrs = {"fdb_port", "fdb_status"};
	private OID[] oids = { new OID("1.3.6.1.2.1.17.7.1.2.2.1.2"), 
			new OID("1.3.6.1.2.1.17.7.1.2.2.1.3") };
	
	/**
	 * Code-to-label table for the fdb_status column, keyed by attribute name; the codes are kept
	 * as strings, which matches how getByIndex compares "3".
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
	static {
		Map m = new HashMap();
		m.put("1", "Other"); m.put("2", "Invalid"); m.put("3", "Learned"); m.put("4", "Self"); m.put("5", "Mgmt");
		
		enumsMapping.put("fdb_status", m) ;
		
		
	}


	public SearchDot1qTpFdbCommand(NodeInfo node) {
		super(node);
	}
	
	public Object collect() {
		String nodeIP = node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		List<Map> value = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Each row comes back as a map that holds the two attrs plus the fdb_id and
			// mac_address index values.
			value = snmpAdapter.getTable(attrs, oids, new String[]{"fdb_id", "mac_address"},
					new Integer[]{2, 1}, null);
		} catch (Exception e) {
			log.error(e);
			// Returns null on failure; the finally block still releases the session first.
			return null;
		} finally {
			if (snmpAdapter != null) snmpAdapter.releaseSession();
		}
		return value;
	}
		
	public Object getByIndex(Map indexes, List<String> attrs) {
		log.info("Begin to search host. Node:" + node.getIpAddress());
		// The walk runs before the query is checked, so a query with no mac_address still costs
		// one table walk.
		List<Map> fdbs = (List<Map>) collect();
		String hostMAC = null;
		if (indexes != null) {
			hostMAC = (String) indexes.get("mac_address");
			if (hostMAC == null) return null;
			// Dashes become colons, so either notation in the query matches the table MACs, which
			// are normalised the same way below. With null indexes, hostMAC stays null, no row can
			// match, and the method returns null.
			hostMAC = hostMAC.replaceAll("-", ":");
		}
		log.info("Begin to search host. Node:" + node.getIpAddress()+". Host:"+hostMAC);
		boolean findFlag = false;
		String findPort = null;
		Map<Object, List<Object>> filterFDBs = new HashMap<Object, List<Object>>();
		if(fdbs != null && fdbs.size() > 0){
			log.info("Begin2 to search host. Node:" + node.getIpAddress()+". Host:"+hostMAC);
    		Map m;
    		Object fdb_status = null;
    		String mac_address = null;
    		Object fdb_port = null;
    		List<Object> learnedMACs = null;
			for(Iterator iterator = fdbs.iterator(); iterator.hasNext();) {
				m = (Map) iterator.next();
				
				// Only entries with status "Learned"
				fdb_status = m.remove("fdb_status");
				if(!"3".equals(fdb_status)) continue;
				
				fdb_port = m.remove("fdb_port");
				// Fields are removed from the row maps as they are read, so the rows cannot be
				// reused after this loop.
				mac_address = (String) m.remove("mac_address");
				
				if(mac_address == null || mac_address.toString().trim().equals("")) continue;
				if(fdb_port == null || fdb_port.toString().trim().equals("")) continue;
				mac_address = mac_address.replaceAll("-", ":");
				if(mac_address.equalsIgnoreCase(hostMAC)){
					findFlag = true;
					// If the MAC appears on several ports, the last matching row in walk order
					// decides the port.
					findPort = fdb_port.toString();
				}
				
				learnedMACs = filterFDBs.get(fdb_port);
				if(learnedMACs == null){
					learnedMACs = new Vector<Object>();
					filterFDBs.put(fdb_port, learnedMACs);
				}
				// Keeps each port's list free of exact duplicates: rows (5, "x"), (5, "y"), (5,
				// "x") and (7, "z") give port 5 → [x, y] and port 7 → [z].
				if(!learnedMACs.contains(mac_address)){
					learnedMACs.add(mac_address);
				}
			}
		}
		
		if(findFlag){
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("port", findPort);
			// The lookup uses the port's string form, the same value that is reported as "port".
			result.put("macList", filterFDBs.get(findPort));
			log.info("find mac in port "+findPort+". MAC Number:" + filterFDBs.get(findPort).size()+". IP:"+node.getIpAddress());
			return result;
		}
		
		return null;
	}
	
}
