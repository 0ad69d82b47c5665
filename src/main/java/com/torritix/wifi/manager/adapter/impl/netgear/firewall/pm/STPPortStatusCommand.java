/*
 * Reads per-port spanning-tree status over SNMP. collect fetches the six-column table for all
 * ports, while getByIndex, given an interface index, maps it to a bridge port number and reads one
 * row. Both paths pass forwarding_state rows to processEnumsValue with enumsMapping and release
 * the SNMP session in a finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class STPPortStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(STPPortStatusCommand.class);
	private static String[] attrs ={		
						"forwarding_state", 
						"designated_bridge",
						"designated_cost",
						"designated_port", 						
						"path_cost", 
						"port_id"};
	
	private OID[] oids = { 
			new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.5"),
			new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.9"),
			new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.10"),//DesignatedCost
			new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.11"), //DesignatedPort
			new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.7"), //PathCost
			new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.6")}; // PortId
	

	/**
	 * Keyed by attribute name; only forwarding_state has a table, keyed by the code as a string,
	 * e.g. "3" to Forwarding.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
	static{
		Map m = new HashMap();
		m.put("1", "Discarding");
		m.put("2", "Learning");
		m.put("3", "Forwarding");
		m.put("4", "Disabled");
		m.put("5", "Manual Forwarding");
		m.put("6", "Not Participate");
		enumsMapping.put("forwarding_state", m);
	}

	public STPPortStatusCommand(NodeInfo node){
		super(node);		
	}

	@Override
	public Object collect() {
		// The simulator path sleeps 500 ms to mimic latency and returns no rows: the simulator
		// holds no STP data.
		if(node.isSimulator()){
			try {
				Thread.sleep(500);
			} catch (Exception ex) { // NOSONAR
			}
			return null;
		}
		String ip = node.getIpAddress();
		Map res = null;
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);

			List<Map> value = snmpAdapter.getTable(attrs, oids, new String[] { "ifIndex" }, new Integer[] { 2 }, null);
			if(value != null){
				for(Map m : value){
					processEnumsValue(enumsMapping,"forwarding_state", m);
				}
			}
			
			return value;		
		}catch (Exception e) {
			log.error(e);
			return null;
		} finally{
			if(snmpAdapter != null) snmpAdapter.releaseSession();
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		// No indexes, or an interface index that is null or blank after trimming (e.g. "  "),
		// falls back to the whole table.
		if(indexes == null) return collect();
		Object if_index = indexes.get(INTERFACE_INDEX);
		if(if_index == null || if_index.toString().trim().equals("")) return collect();
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			
			return getPortStatusInfo(if_index.toString(),snmpAdapter);	
		}catch (Exception e) {
			log.error(e);
			return null;
		} finally{
			if(snmpAdapter != null) snmpAdapter.releaseSession();
		}		

	}

	private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception{
		Map res = null;
		Integer portID = null;
		// A failed lookup is swallowed and portID stays null, so the row is read at the interface
		// index itself.
		try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
		// Example: if_index "12" mapped to bridge port 5 reads every column at index 5 and sets
		// port_id to "5".
		Map info = snmpAdapter.get(attrs
				, getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index));
		processEnumsValue(enumsMapping,"forwarding_state", info);
		if (portID != null) info.put("port_id", portID.toString());
		return info;
	}
	
	/**
	 * Walks the bridge port column 1.3.6.1.2.1.17.1.4.1.2, naming values ifIndex and row indexes
	 * port_id. It returns the first port whose ifIndex equals the given string, or null when there
	 * is no match or no table. A non-Integer port_id makes the cast throw, which getPortStatusInfo
	 * swallows.
	 */
	private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception{
		Map res = null;
		List<Map> value = snmpAdapter.getTable(new String[] {"ifIndex" }, new OID[]{new OID("1.3.6.1.2.1.17.1.4.1.2")}, new String[] { "port_id"}, new Integer[] { 2 }, null);
		
		if(value != null){
			for(Map m : value){
				if(if_index.equals(m.get("ifIndex"))) return (Integer)m.get("port_id");
			}
		}
		return null;
	}
	
}
