/*
 * Holds the lookup tables for this device family's traps, keyed by dotted OID strings with no
 * leading dot. One table maps a trap OID to a notification name. Another maps a variable-binding
 * OID to a field name. The remaining maps are created empty.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	public static final Map TrapTypeMapping;
	public static final Map TrapSourceMapping;
	public static final Map oidNameMapping;
	
	
	static {
		// Lookups need an exact string match. For example, 1.3.6.1.4.1.4526.100.7.13.17.2.1 yields
		// maxStationNotification.
		TrapTypeMapping = new HashMap();
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.1", "rogueApDetectionNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.13.17.2.1", "maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.13.17.3.1", "aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.13.17.4.1", "noBeaconNotification");

		// Created with no entries, so a lookup of any source returns null.
		TrapSourceMapping = new HashMap();

		// Each binding OID shares its branch with one trap OID and appends .2.n to it. The 17.1
		// branch has nine fields, 17.2 has two, 17.3 has three and 17.4 has one.
		oidNameMapping = new HashMap();
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.1", "rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.2", "rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.3", "rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.4", "rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.5", "rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.6", "rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.7", "rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.8", "rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.1.2.9", "rogueApDetectionLastBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.2.2.1", "maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.2.2.2", "maxStationBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.3.2.1", "aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.3.2.2", "aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.3.2.3", "aclMismatchSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.13.17.4.2.1", "noBeaconBssid");
	}

	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

	/**
	 * Declared after the static block, these are initialized after it in textual order. Both stay
	 * empty, and like the maps above they are mutable HashMaps shared by every caller.
	 */
	public static final Map trapSourceTypeMapping = new HashMap();
	public static final Map trap_alert_sourcetype_Mapping = new HashMap();

}
