package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class Dot1qTpFdbCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(Dot1qTpFdbCommand.class);

	private static String[] attrs = new String[] { "fdb_port", "fdb_status" };

	/**
	 * Static, unlike the other commands' OID arrays, because the static getMACAddress reads it
	 * too.
	 */
	private static OID[] oids = new OID[] {
			new OID("1.3.6.1.2.1.17.7.1.2.2.1.2"),
			new OID("1.3.6.1.2.1.17.7.1.2.2.1.3") };

	/**
	 * Status codes to labels, used only for fdb_status; filled once in the static block and shared
	 * by all instances.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
	static {
		Map m = new HashMap();
		m.put("1", "Other");
		m.put("2", "Invalid");
		m.put("3", "Learned");
		m.put("4", "Self");
		m.put("5", "Mgmt");
		enumsMapping.put("fdb_status", m);
	}

	public Dot1qTpFdbCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		if (node.isSimulator()) {
			try {
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
			// Simulated nodes return no rows: the simulator holds no FDB table.
			return null;
		}
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			List<Map> value = null;
			snmpAdapter = ConfigCMD.getAdapter(node);
			boolean special_flag = false;
			String adapterClassName = node.getAdapterClass();
			// Only adapter classes whose name contains "smi2_3" are checked for the alternate
			// layout; all others use the two-name layout.
			if (adapterClassName.indexOf("smi2_3") > -1) {
				String fwVersion = node.getFirmwareVersion();
				if (fwVersion != null) {
					// A null firmware version also leaves the two-name layout in place.
					if (fwVersion.equals("6.0.0.38")) {
						special_flag = false;
					} else {
						int[] expectedVersion = { 6, 0, 0, 38 };
						int[] versionArr = expectedVersion;
						String[] temp = node.getFirmwareVersion().split("\\.");

						if (temp.length == 4) {
							special_flag = true; // Set only if no version part is above the matching part of 6.0.0.38
							for (int i = 0; i < versionArr.length; i++) {
								try {
									if (Integer.parseInt(temp[i]) > versionArr[i]) {
										special_flag = false;
										break;
									}
								} catch (Exception ex) {
									special_flag = false;
									break;
								}
							}
						}
					}
				}
			}

			// The index names are paired by position with the Integer array; matched firmware gets
			// the extra leading "unknown" index.
			if (special_flag) {
				value = snmpAdapter.getTable(attrs, oids, new String[] { "unknown", "fdb_id", "mac_address" }, new Integer[] { 2, 2, 1 }, null);
			} else {
				value = snmpAdapter.getTable(attrs, oids, new String[] { "fdb_id", "mac_address" }, new Integer[] { 2, 1 }, null);
			}

			if (value != null) {
				for (Map m : value) {
					// Runs once per row, handing the shared fdb_status mapping to the inherited
					// processEnumsValue.
					processEnumsValue(enumsMapping, "fdb_status", m);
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

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

	/**
	 * Static variant for a caller that already holds an adapter: it neither obtains nor releases
	 * the session, and SNMP exceptions propagate. It returns the mac_address of the first row
	 * whose raw fdb_status is "4", or null when the table is null or has no such row.
	 */
	public static String getMACAddress(HHSnmpCmdAdapter snmpAdapter, String adapterClassName, String fwVersion) throws Exception {
		Map res = null;
		List<Map> value = null;
		boolean special_flag = false;

		if (adapterClassName.indexOf("smi2_3") > -1) {

			if (fwVersion != null) {
				if (fwVersion.equals("6.0.0.38")) {
					special_flag = false;
				} else {
					int[] expectedVersion = { 6, 0, 0, 38 };
					int[] versionArr = expectedVersion;
					String[] temp = fwVersion.split("\\.");

					// Same version rule as in collect: exactly four numeric parts, none above the
					// matching part of 6.0.0.38.
					if (temp.length == 4) {
						special_flag = true; // Set only if no version part is above the matching part of 6.0.0.38
						for (int i = 0; i < versionArr.length; i++) {
							try {
								if (Integer.parseInt(temp[i]) > versionArr[i]) {
									special_flag = false;
									break;
								}
							} catch (Exception ex) {
								special_flag = false;
								break;
							}
						}
					}
				}
			}
		}

		if (special_flag) {
			value = snmpAdapter.getTable(attrs, oids, new String[] { "unknown", "fdb_id", "mac_address" }, new Integer[] { 2, 2, 1 }, null);
		} else {
			value = snmpAdapter.getTable(attrs, oids, new String[] { "fdb_id", "mac_address" }, new Integer[] { 2, 1 }, null);

		}

		if (value != null) {
			Object status = null;
			String mac = null;
			Iterator iterator = value.iterator();
			Map m;
			while (iterator.hasNext()) {
				m = (Map) iterator.next();
				// Status is compared in raw code form because these rows are never passed through
				// processEnumsValue.
				status = m.get("fdb_status");

				// The first entry with fdb_status 4 (Self) holds the device's own MAC
				if (status != null) {
					if (status.toString().equals("4")) {
						return (String) m.get("mac_address");
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}
}
