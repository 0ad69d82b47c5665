/*
 * Holds the static lookup tables used when decoding traps from this access point model:
 * notification OIDs to trap names, and variable-binding OIDs to field names. The tables are filled
 * once in the static initializer and exposed as mutable raw maps. Three of the five maps get no
 * entries here, so lookups in them return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	
	public static final Map TrapTypeMapping = new HashMap();

	

	public static final Map TrapSourceMapping = new HashMap();

	public static final Map oidNameMapping = new HashMap();

	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";

	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

	public static final Map trapSourceTypeMapping = new HashMap();

	public static final Map trap_alert_sourcetype_Mapping = new HashMap();

	static {
		// Four notifications, each keyed by an OID ending in .18.N.1, where N numbers the
		// notification.
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.5.18.1.1",
				"rogueApDetectionNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.5.18.2.1",
				"maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.5.18.3.1",
				"aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.5.18.4.1",
				"noBeaconNotification");
		

		// Field OIDs share their notification's prefix with .2.k in place of .1, so 18.1.2.k are
		// the fields of the 18.1.1 trap: nine for rogue AP detection, two for max station, three
		// for ACL mismatch and one for no beacon.
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.1",
				"rogueApDetectionMacAddr" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.2",
				"rogueApDetectionSsid" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.3",
				"rogueApDetectionPrivacy" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.4",
				"rogueApDetectionBand" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.5",
				"rogueApDetectionChannel" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.6",
				"rogueApDetectionRate" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.7",
				"rogueApDetectionBeaconInt" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.8",
				"rogueApDetectionNumBeacon" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.1.2.9",
				"rogueApDetectionLastBeacon" );
		
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.2.2.1",
				"maxStationMacAddr" );
		
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.2.2.2",
				"maxStationBand" );
		
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.3.2.1",
				"aclMismatchMacAddr" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.3.2.2",
				"aclMismatchBssid" );
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.3.2.3",
				"aclMismatchSsid" );
		
		oidNameMapping.put( "1.3.6.1.4.1.4526.100.7.5.18.4.2.1",
				"noBeaconBssid" );
		
		
		// Reassigns the values the field initializers already set; the fields are not final, so
		// other code can still change them.
		TRAP_SOURCE_AP = "TRAP_SOURCE_AP";

		TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";


	}
	

}
