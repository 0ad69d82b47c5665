package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.pm;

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
	private static String[] attrs = new String[] { "forwarding_state", "designated_bridge", "designated_cost",
			"designated_port", "path_cost" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.17.2.15.1.3"), new OID("1.3.6.1.2.1.17.2.15.1.8"),
			new OID("1.3.6.1.2.1.17.2.15.1.7"), new OID("1.3.6.1.2.1.17.2.15.1.9"), new OID("1.3.6.1.2.1.17.2.15.1.5"),

	};
	private static Map<String, Map> enumsMapping = new HashMap();
	static {
		Map m = new HashMap();
		m.put("1", "Disabled");
		m.put("2", "Blocking");
		m.put("3", "Listening");
		m.put("4", "Learning");
		m.put("5", "Forwarding");
		m.put("6", "Broken");
		enumsMapping.put("forwarding_state", m);
	}

	public STPPortStatusCommand(NodeInfo node) {
		super(node);
	}

	public Object collect() {
		if (node.isSimulator()) {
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
			List<Map> value = snmpAdapter.getTable(attrs, oids, new String[] { "ifIndex" }, new Integer[] { 2 }, null);
			if (value != null) {
				for (Map m : value) {
					processEnumsValue(enumsMapping, "forwarding_state", m);
				}
			}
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

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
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
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
		Map res = null;
		Integer portID = null;
		try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
		Map info = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index));
		processEnumsValue(enumsMapping, "forwarding_state", info);
		if (portID != null) info.put("port_id", portID.toString());
		return info;
	}

	private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
		Map res = null;
		List<Map> value = snmpAdapter.getTable(new String[] { "ifIndex" }, new OID[] { new OID("1.3.6.1.2.1.17.1.4.1.2") }, new String[] { "port_id" }, new Integer[] { 2 }, null);
		if (value != null) {
			for (Map m : value) {
				if (if_index.equals(m.get("ifIndex"))) {
					return (Integer) m.get("port_id");
				}

			}
		}
		return null;
	}
}
