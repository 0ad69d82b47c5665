/*
 * Holds the static lookup tables that WCAP620 trap handling reads: trap OIDs to notification
 * names, and variable-binding OIDs to field names. It also declares further shared maps for trap
 * sources. The maps are raw and mutable, and only the first and third get entries, in static
 * initializers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.fault;

import java.util.HashMap;
import java.util.Map;

/**
 * Trap's constants
 * 
 */
public class TrapConstants {

	/**
	 * Maps four trap OIDs to notification names; each OID has the form ...17.N.1, for N from 1 to
	 * 4.
	 */
	public final static Map TrapTypeMapping = new HashMap();

	static {
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.1",
				"rogueApDetectionNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.12.17.2.1",
		"maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.12.17.3.1",
		"aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.12.17.4.1",
		"noBeaconNotification");
	}

	/**
	 * This class adds no entries to this map or to the two source-type maps below, so they start
	 * empty.
	 */
	public final static Map TrapSourceMapping = new HashMap();

	public final static Map oidNameMapping = new HashMap();

	static {
		// Variable-binding OIDs sit under their trap's ...17.N.2 branch as ...17.N.2.k. There are
		// nine for rogue AP detection, two for max stations, three for ACL mismatch and one for no
		// beacon.
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.1",
		"rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.2",
		"rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.3",
		"rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.4",
		"rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.5",
		"rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.6",
		"rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.7",
		"rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.8",
		"rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.1.2.9",
		"rogueApDetectionLastBeacon");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.2.2.1",
				"maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.2.2.2",
				"maxStationBand");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.3.2.1",
				"aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.3.2.2",
				"aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.3.2.3",
				"aclMismatchSsid");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.12.17.4.2.1",
				"noBeaconBssid");
	}
	
	public static String TRAP_SOURCE_AP="TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT="TRAP_SOURCE_CLIENT";
	public final static Map trapSourceTypeMapping = new HashMap();
	
	public final static Map trap_alert_sourcetype_Mapping = new HashMap();
	
}
