/*
 * Reads each stack unit's management-admin flag and serial number over SNMP and turns every table
 * row that is a Map into a NodeStack, collected in a HashSet; whether equal units collapse depends
 * on NodeStack's equals and hashCode.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import com.torritix.wifi.manager.persistent.eo.NodeStack;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class StatckSwitchUnitCommand {
	private static Logger log = Logger.getLogger(StatckSwitchUnitCommand.class);

	public static final String Managed_Switch = "Managed_Switch";
	public static final String Smart_Switch = "Smart_Switch";

	String switchType = null;
	private static String[] switchAttrs = new String[] { "mgmtAdmin", "sn" };
	private static OID[] smartSwitchOIDs = new OID[] {
			new OID("1.3.6.1.4.1.4526.11.13.2.2.1.6"),
			new OID("1.3.6.1.4.1.4526.11.13.2.2.1.19") };

	private static OID[] mgmtSwitchOIDs = new OID[] {
			new OID("1.3.6.1.4.1.4526.10.13.2.2.1.6"),
			new OID("1.3.6.1.4.1.4526.10.13.2.2.1.19") };

	HHSnmpCmdAdapter snmpAdapter = null;

	public StatckSwitchUnitCommand(HHSnmpCmdAdapter snmpAdapter,
			String switchType) {
		this.snmpAdapter = snmpAdapter;
		this.switchType = switchType;
	}

	public HashSet<NodeStack> collect() {
		OID[] oids = null;
		if (Managed_Switch.equals(switchType)) {
			oids = mgmtSwitchOIDs;
		} else if (Smart_Switch.equals(switchType)) {
			oids = smartSwitchOIDs;
		}

		// An unrecognised switchType, including null, returns null before any SNMP request is
		// made.
		if (oids == null) {
			return null;
		}
		List res = null;
		String sn = null;
		String mgmtAdmin = null;
		try {
			res = this.snmpAdapter.getTable(switchAttrs, oids);
			if ((res != null) && (res.size() > 0)) {
				HashSet<NodeStack> stacks = new HashSet<NodeStack>();
				for (Object stack : res) {
					if (stack instanceof Map) {
						// Keys are removed rather than read, so the adapter's row maps lose these
						// two entries after collection.
						mgmtAdmin = (String) ((Map) stack).remove("mgmtAdmin");
						sn = (String) ((Map) stack).remove("sn");
						NodeStack nodeStack = new NodeStack();
						nodeStack.setSerialNum(sn);
						// Only a trimmed value of exactly 1 marks the master; any other or missing
						// value leaves master at NodeStack's default.
						if ((mgmtAdmin != null)
								&& mgmtAdmin.trim().equals("1")) {
							nodeStack.setMaster(1);
						}
						stacks.add(nodeStack);
					}
				}
				return stacks;
			} else {
				// An empty or null table gives null, not an empty set.
				return null;
			}
		} catch (Exception ex) {
			log.error(ex);
			return null;
		}
	}
}
