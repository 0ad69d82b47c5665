/*
 * Holds static lookup tables for WAC720 SNMP traps: trap OIDs mapped to notification names,
 * varbind OIDs mapped to field names, and source markers. Each notification group under the shared
 * vendor prefix has its trap OID at .x.1 and its variables at .x.2.y, which is how the two maps
 * line up. TrapSourceMapping, trapSourceTypeMapping and trap_alert_sourcetype_Mapping are created
 * empty, and nothing here fills them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Keys are dotted OID strings with no leading dot, and values are notification names. The four
	 * entries are added in the static block below.
	 */
	public final static Map TrapTypeMapping = new HashMap();
	public final static Map TrapSourceMapping;
	static {
	    TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.1","rogueApDetectionNotification");
	    TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.20.17.2.1","maxStationNotification");
	    TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.20.17.3.1","aclMismatchNotification");
	    TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.20.17.4.1","noBeaconNotification");
	    // TrapSourceMapping is final with no initializer, so this block must assign it exactly
	    // once; it is left empty.
	    TrapSourceMapping = new HashMap();
	}
	/**
	 * Declared before its static block, since that block reads the field and Java rejects such a
	 * read before the declaration.
	 */
	public final static Map oidNameMapping = new HashMap();
	static {
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.1",
				"rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.2",
				"rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.3",
				"rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.4",
				"rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.5",
				"rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.6",
				"rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.7",
				"rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.8",
				"rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.1.2.9",
				"rogueApDetectionLastBeacon");
		// These two keys, like the rest, have no leading dot and only match varbind OIDs written in
		// the same form.
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.2.2.1",
				"maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.2.2.2",
				"maxStationBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.3.2.1",
				"aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.3.2.2", 
				"aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.3.2.3",
				"aclMismatchSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.20.17.4.2.1",
				"noBeaconBssid");
	}
	//trap下发对象的标志，如ap（TRAP_SOURCE_AP）,client(TRAP_SOURCE_CLIENT)
	public static  String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static  String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
	public final static Map trapSourceTypeMapping = new HashMap();

	public final static Map trap_alert_sourcetype_Mapping = new HashMap();

	
}
