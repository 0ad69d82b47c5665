/*
 * Reads STP port rows over SNMP, where attrs and oids are parallel arrays naming each column.
 * collect reads the whole table, while getByIndex maps one interface index to its bridge port and
 * reads just that row. Both translate forwarding_state codes through enumsMapping. Each path gets
 * its own adapter and releases its session in finally. Errors are logged and return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Reads the STP port status of each interface over SNMP.
 */
public class STPPortStatusCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(STPPortStatusCommand.class);

	/**
	 * Each name pairs with the OID at the same position in oids, so the two arrays must keep the
	 * same order and length.
	 */
	private static String[] attrs = new String[] { "forwarding_state",
			"designated_bridge", "designated_cost", "designated_port",
			"path_cost", "port_id" };

	private OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.11.1.2.15.11.1.5"),
			new OID("1.3.6.1.4.1.4526.11.1.2.15.11.1.9"),
			new OID("1.3.6.1.4.1.4526.11.1.2.15.11.1.10"),
			new OID("1.3.6.1.4.1.4526.11.1.2.15.11.1.11"),
			new OID("1.3.6.1.4.1.4526.11.1.2.15.11.1.7"),
			new OID("1.3.6.1.4.1.4526.11.1.2.15.11.1.6") };

	/**
	 * Maps forwarding_state codes to labels, for example "3" to "Forwarding".
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

	static {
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
	public Object collect() {
		// Simulator nodes get no rows after a short delay: the simulator holds no STP data.
		if (node.isSimulator()) {
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}
			return null;
		}
		String ip = node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> value = snmpAdapter.getTable(attrs, oids, new String[] { "ifIndex" }, new Integer[] { 2 }, null);
			if (value != null) {
				for (Map m : value) {
					processEnumsValue(enumsMapping, "forwarding_state", m);
				}
			}
			// Returns the translated rows, or null if the table read returned null.
			return value;
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		if (indexes != null) {
			Object if_index = indexes.get(INTERFACE_INDEX);
			// A missing or blank index falls back to collect and the full table.
			if (if_index != null && !if_index.toString().trim().equals("")) {
				HHSnmpCmdAdapter snmpAdapter = null;
				try {
					snmpAdapter = ConfigCMD.getAdapter(node);
					return getPortStatusInfo(if_index.toString(), snmpAdapter);
				} catch (Exception e) {
					log.error(e);
					return null;
				} finally {
					if (snmpAdapter != null) {
						snmpAdapter.releaseSession();
					}
				}

			}
		}
		return collect();
	}

	/**
	 * A failed port lookup is ignored, and if_index itself then indexes the OIDs. For example,
	 * ifIndex "5" mapped to port 3 reads the row for 3 and sets port_id to "3".
	 */
	private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
		Map res = null;
		Integer portID = null;
		try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
		Map info = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index));
		processEnumsValue(enumsMapping, "forwarding_state", info);
		if (portID != null) info.put("port_id", portID.toString());
		return info;
	}
	
	/**
	 * Scans the table read from the listed OID and returns the port_id of the first row whose
	 * ifIndex equals the given string, or null if none matches.
	 */
	private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
		// find the port id whose row maps to the given ifIndex
		Map res = null;
		List<Map> value = snmpAdapter.getTable(new String[] { "ifIndex" }, 
				new OID[] { new OID("1.3.6.1.2.1.17.1.4.1.2") }, new String[]{"port_id"}, new Integer[] { 2 }, null);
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
