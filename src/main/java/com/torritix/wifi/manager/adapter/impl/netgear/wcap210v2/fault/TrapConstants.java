/*
 * Holds the lookup tables used to interpret this access point's SNMP traps. One table maps trap
 * OIDs to trap type names, and another maps varbind OIDs to field names. Three other tables are
 * created empty here. All of them are shared, mutable, static raw HashMaps, so a change made
 * through any reference is seen by every user.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Keyed by trap OID string. Each of the four trap types sits under its own branch N of the
	 * prefix and ends in .N.1; for example, the rogue AP trap is 17.1.1.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	public static final Map TrapSourceMapping;
	public static final Map oidNameMapping;

	static {
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.1", "rogueApDetectionNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.15.17.2.1", "maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.15.17.3.1", "aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.15.17.4.1", "noBeaconNotification");

		// Created empty; no source mappings are added in this class.
		TrapSourceMapping = new HashMap();
		oidNameMapping = new HashMap();
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.1", "rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.2", "rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.3", "rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.4", "rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.5", "rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.6", "rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.7", "rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.8", "rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.1.2.9", "rogueApDetectionLastBeacon");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.2.2.1", "maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.2.2.2", "maxStationBand");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.3.2.1", "aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.3.2.2", "aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.3.2.3", "aclMismatchSsid");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.15.17.4.2.1", "noBeaconBssid");

	}
	public static String TRAP_SOURCE_AP="TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT="TRAP_SOURCE_CLIENT";
	/**
	 * Static initializers run in textual order, so these two maps are still null while the static
	 * block above runs; that block must not refer to them.
	 */
	public static final Map trapSourceTypeMapping = new HashMap();
	public static final Map trap_alert_sourcetype_Mapping = new HashMap();

}
