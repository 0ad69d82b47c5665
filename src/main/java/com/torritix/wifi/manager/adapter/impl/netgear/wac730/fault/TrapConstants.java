/*
 * Static lookup tables that let a trap processor name incoming notifications and their variable
 * bindings, plus source-type constants and maps. Keys are OID strings and values are names, held
 * in shared HashMaps that are filled once in static initialisers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Maps each notification OID to its name, with notification N at the enterprise prefix
	 * followed by 17.N.1, for N from 1 to 4.
	 */
	public static final Map TrapTypeMapping = new HashMap();

	static {
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.1",
				"rogueApDetectionNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.19.17.2.1",
				"maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.19.17.3.1",
				"aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.19.17.4.1",
				"noBeaconNotification");
	}

	public static final Map TrapSourceMapping = new HashMap();
	
	/**
	 * Names the variable bindings. Notification N's variables sit under 17.N.2, so the rogue AP
	 * trap carries nine, maxStation two, aclMismatch three and noBeacon one.
	 */
	public static final Map oidNameMapping = new HashMap();
	static {		  
		// rogueApDetectionNotification
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.1",
				"rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.2",
				"rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.3",
				"rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.4",
				"rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.5",
				"rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.6",
				"rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.7",
				"rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.8",
				"rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.1.2.9",
				"rogueApDetectionLastBeacon");
		// MaxStation
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.2.2.1",
				"maxStationMacAddr");
		oidNameMapping
				.put("1.3.6.1.4.1.4526.100.7.19.17.2.2.2", "maxStationBand");
		// aclMismatch
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.3.2.1",
				"aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.3.2.2",
				"aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.19.17.3.2.3",
				"aclMismatchSsid");
		// noBeacon
		oidNameMapping
				.put("1.3.6.1.4.1.4526.100.7.19.17.4.2.1", "noBeaconBssid");
	}

	/**
	 * Source labels, and because these two fields are not final they can be reassigned at run
	 * time.
	 */
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";

	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

	public static final Map trapSourceTypeMapping  = new HashMap();
	
	public static final Map trap_alert_sourcetype_Mapping  = new HashMap();

}
