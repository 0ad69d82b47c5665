package com.torritix.wifi.manager.adapter.impl.standard;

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
 * Interface traffic of the IF-MIB ifTable, one row per interface. Octets are in thousands and the
 * speed in Mbps (a Long), the units PMCollectTask uses for its rate and utilisation figures.
 */
public class InterfaceMonitorCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(InterfaceMonitorCommand.class);

	/**
	 * Position i names the value read from oids[i].
	 */
	public static String[] attrs = {
		"interface_index",
		"interface_desc",
		"admin_status",
		"oper_status",
		"interface_speed",
		"in_ocets",
		"out_ocets",
		"in_packets",
		"out_packets",
		"in_errors",
		"out_errors",
		"in_discards",
		"out_discards"
	};

	private static OID[] oids = {
		// .ifIndex
		new OID("1.3.6.1.2.1.2.2.1.1"),
		// .ifDescr
		new OID("1.3.6.1.2.1.2.2.1.2"),
		// .ifAdminStatus
		new OID("1.3.6.1.2.1.2.2.1.7"),
		// .ifOperStatus
		new OID("1.3.6.1.2.1.2.2.1.8"),
		// .ifSpeed
		new OID("1.3.6.1.2.1.2.2.1.5"),
		// .ifInOctets
		new OID("1.3.6.1.2.1.2.2.1.10"),
		// .ifOutOctets
		new OID("1.3.6.1.2.1.2.2.1.16"),
		// .ifInUcastPkts
		new OID("1.3.6.1.2.1.2.2.1.11"),
		// .ifOutUcastPkts
		new OID("1.3.6.1.2.1.2.2.1.17"),
		// .ifInErrors
		new OID("1.3.6.1.2.1.2.2.1.14"),
		// .ifOutErrors
		new OID("1.3.6.1.2.1.2.2.1.20"),
		// .ifInDiscards
		new OID("1.3.6.1.2.1.2.2.1.13"),
		// .ifOutDiscards
		new OID("1.3.6.1.2.1.2.2.1.19")
	};

	/**
	 * Keyed by attribute name, and the inner keys are the status codes as strings. oper_status has
	 * codes 4 to 6, which admin_status lacks.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

	static {
		Map m = new HashMap();
		m.put("1", "Up");
		m.put("2", "Down");
		m.put("3", "Testing");
		enumsMapping.put("admin_status", m);

		m = new HashMap();
		m.put("1", "Up");
		m.put("2", "Down");
		m.put("3", "Testing");
		m.put("4", "Unknown");
		m.put("5", "Dormant");
		m.put("6", "Not Present");
		enumsMapping.put("oper_status", m);
	}

	public InterfaceMonitorCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * Walks the interface table; null when the walk fails.
	 */
	@Override
	public List<Map> collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> rows = snmpAdapter.getTable(attrs, oids, null, null);
			if (rows != null) {
				for (Map row : rows) {
					convert(row);
				}
			}
			return rows;
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	/**
	 * With an interface index, reads that interface's row only; otherwise the whole table.
	 */
	@Override
	public Object getByIndex(Map indexes, List<String> keyIndexList) {
		// With an index this returns one Map instead of the List from collect, so callers must
		// handle both types.
		Object ifIndex = indexes == null ? null : indexes.get(INTERFACE_INDEX);
		if (ifIndex == null || ifIndex.toString().trim().equals("")) {
			return collect();
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// The trimmed index text selects the single interface read by this get.
			Map row = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, ifIndex.toString().trim()));
			convert(row);
			return row;
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	/**
	 * Speed from bits/s to Mbps, octets to thousands, counters to Long, status codes to labels.
	 * A value that is not a number is left as read.
	 */
	private void convert(Map row) {
		// Starts at 4 so the index, the description and the two status columns are not parsed as
		// numbers. Reordering the first four attrs would change which columns get converted.
		for (int i = 4; i < attrs.length; i++) {
			try {
				// A missing value throws NullPointerException and a non-numeric one
				// NumberFormatException. Either way the column keeps what was read.
				long value = Long.parseLong(row.get(attrs[i]).toString().trim());
				if ("interface_speed".equals(attrs[i])) {
					// Integer division truncates: 100000000 bits/s gives 100, and 1544000 gives 1.
					value = value / 1000000;
				} else if ("in_ocets".equals(attrs[i]) || "out_ocets".equals(attrs[i])) {
					// For example, 1234567 octets become 1234.
					value = value / 1000;
				}
				row.put(attrs[i], value);
			} catch (Exception ex) {
			}
		}
		processEnumsValue(enumsMapping, "admin_status", row);
		processEnumsValue(enumsMapping, "oper_status", row);
	}
}
