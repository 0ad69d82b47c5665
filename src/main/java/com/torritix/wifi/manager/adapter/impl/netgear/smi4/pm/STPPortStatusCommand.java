/*
 * Reads spanning-tree port status over SNMP: either the whole table through collect, or one port
 * through getByIndex. Each request takes an adapter from ConfigCMD and releases its session in a
 * finally block. forwarding_state codes are turned into labels, and any exception is logged and
 * gives null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class STPPortStatusCommand extends PMCollectCMD{
	
	private static Logger log = Logger.getLogger(STPPortStatusCommand.class);
	
	/**
	 * Parallel to oids: attrs[i] names the value read from oids[i], so both arrays must keep the
	 * same order and length.
	 */
	private static String[] attrs = {"forwarding_state", "designated_bridge",
										"designated_cost", "designated_port",
										"path_cost", "port_id"};
	
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.5"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.9"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.10"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.11"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.7"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.6")};

	/**
	 * Maps numeric forwarding_state codes to labels, e.g. "3" becomes "Forwarding". It is filled
	 * once in the static block.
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
	
	public STPPortStatusCommand(NodeInfo node) {
		super(node);
	}
	
	@Override
	public Object collect(){
		// A simulated node waits half a second and returns null without SNMP.
		if(node.isSimulator()){
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}
			return null;
		}
		
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Each row map holds the attrs values plus its index under "ifIndex".
			List<Map> value = snmpAdapter.getTable(attrs, oids,
					new String[] { "ifIndex" },
					new Integer[] { 2 }, null);
			if (value != null) {
				for (Map m : value) {
					processEnumsValue(enumsMapping, "forwarding_state", m);
				}
			}
			return value;
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	
	@SuppressWarnings("rawtypes")
	public Object getByIndex(Map indexes, List<String> attrs){
		// With no indexes, or a blank interface index, the whole table is returned instead of a
		// single port.
		if (indexes == null) {
			return collect();
		}
		Object if_index = indexes.get(INTERFACE_INDEX);
		if (if_index == null || if_index.toString().trim().equals("")) {
			return collect();
		}

		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			return getPortStatusInfo(if_index.toString(), snmpAdapter);
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	
	/**
	 * Uses the bridge port number for the interface as the OID index when it can be found,
	 * otherwise the interface index itself. Example: if interface 5 maps to port 3, the row is
	 * read at index 3 and port_id is set to "3".
	 */
	private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
		Map res = null;
		
		Integer portID = null;
		// A failed port lookup is ignored, so the read falls back to the interface index.
		try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
		Map info = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index));
		processEnumsValue(enumsMapping, "forwarding_state", info);
		if (portID != null) info.put("port_id", portID.toString());
		return info;
	}

	/**
	 * Walks the standard BRIDGE-MIB dot1dBasePortIfIndex column, where each row's index is the
	 * bridge port and its value is the interface index. It returns the first port whose ifIndex
	 * equals if_index, or null when none matches.
	 */
	private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
		Map res = null;
		
		List<Map> value = snmpAdapter.getTable(new String[] { "ifIndex" },
				new OID[] { new OID("1.3.6.1.2.1.17.1.4.1.2")},
				new String[] { "port_id" },
				new Integer[] { 2 }, null);
		if (value != null) {
			for (Map m : value) {
				if (if_index.equals(m.get("ifIndex"))) {
					return (Integer)m.get("port_id");
				}
			}
		}
		return null;
	}
}
