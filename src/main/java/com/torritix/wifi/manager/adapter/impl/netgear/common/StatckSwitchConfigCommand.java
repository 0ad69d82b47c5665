/*
 * Collects one map per stack unit from a switch's unit table, choosing the Managed_Switch or
 * Smart_Switch OID family by switchType. Each row is then changed in place: an uptime TimeTicks
 * value is replaced by SnmpCommandUtil's converted form, and the raw model value is used to fetch
 * a unit-type entry that is merged into the row. Null means an unknown type, no rows, or a failed
 * table read.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class StatckSwitchConfigCommand {
	private static Logger log = Logger.getLogger(StatckSwitchConfigCommand.class);

	public static final String Managed_Switch = "Managed_Switch";
	public static final String Smart_Switch = "Smart_Switch";

	String switchType = null;
	private static String[] switchAttrs = new String[] { "mstatus", "sn", "status", "model", "version", "priority",
			"uptime" };
	/**
	 * Both OID arrays list columns in switchAttrs order and differ only in the arc after 4526, 11
	 * for smart and 10 for managed switches.
	 */
	private static OID[] smartSwitchOIDs = new OID[] { new OID("1.3.6.1.4.1.4526.11.13.2.2.1.6"),
			new OID("1.3.6.1.4.1.4526.11.13.2.2.1.19"), new OID("1.3.6.1.4.1.4526.11.13.2.2.1.11"),
			new OID("1.3.6.1.4.1.4526.11.13.2.2.1.4"), new OID("1.3.6.1.4.1.4526.11.13.2.2.1.12"),
			new OID("1.3.6.1.4.1.4526.11.13.2.2.1.2"), new OID("1.3.6.1.4.1.4526.11.13.2.2.1.14")

	};

	private static OID[] mgmtSwitchOIDs = new OID[] { new OID("1.3.6.1.4.1.4526.10.13.2.2.1.6"),
			new OID("1.3.6.1.4.1.4526.10.13.2.2.1.19"), new OID("1.3.6.1.4.1.4526.10.13.2.2.1.11"),
			new OID("1.3.6.1.4.1.4526.10.13.2.2.1.4"), new OID("1.3.6.1.4.1.4526.10.13.2.2.1.12"),
			new OID("1.3.6.1.4.1.4526.10.13.2.2.1.2"), new OID("1.3.6.1.4.1.4526.10.13.2.2.1.14")

	};

	HHSnmpCmdAdapter snmpAdapter = null;

	public StatckSwitchConfigCommand(HHSnmpCmdAdapter snmpAdapter, String switchType) {
		this.snmpAdapter = snmpAdapter;
		this.switchType = switchType;
	}

	public List<Map> collect() {
		OID[] oids = null;
		if (Managed_Switch.equals(switchType)) {
			oids = mgmtSwitchOIDs;
		} else if (Smart_Switch.equals(switchType)) {
			oids = smartSwitchOIDs;
		}

		if (oids == null) {
			return null;
		}
		String unitTypeOID = null;
		// The prefix ends with a dot so the model value can be appended as the last
		// sub-identifier; it is set for exactly the two types that also set oids.
		if (Managed_Switch.equals(switchType)) {
			unitTypeOID = "1.3.6.1.4.1.4526.10.13.2.1.1.4.";
		} else if (Smart_Switch.equals(switchType)) {
			unitTypeOID = "1.3.6.1.4.1.4526.11.13.2.1.1.4.";
		}

		List res = null;
		String unitType = null;
		String sn = null;
		Map unitTypeMap = null;
		Object timeTick = null;
		try {

			res = this.snmpAdapter.getTable(switchAttrs, oids, new String[] { "unitNum" },
					new Integer[] { Integer.valueOf(2) });
			if ((res != null) && (res.size() > 0)) {
				for (Object stack : res) {
					if (stack instanceof Map) {
						unitType = (String) ((Map) stack).get("model");
						timeTick = ((Map) stack).get("uptime");
						if (timeTick != null && timeTick instanceof TimeTicks) {
							((Map) stack).put("uptime",
									SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
						}
						// Example: a managed switch row with model 5 is looked up at
						// 1.3.6.1.4.1.4526.10.13.2.1.1.4.5, and a model key in the returned map
						// replaces the raw 5 in the row.
						if (unitType != null && unitTypeOID != null) {
							try {
								unitTypeMap = this.snmpAdapter.get("model", new OID(unitTypeOID + unitType));
								if (unitTypeMap != null) {
									((Map) stack).putAll(unitTypeMap);
								}
							} catch (Exception ex) {
								// A failed lookup only skips enrichment for this row; the row
								// itself stays in the returned list.
								log.error("Get unit type error:", ex);
							}
						}
					}
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			log.error(ex);
			return null;
		}
		return res;
	}
}
