/*
 * Holds lookup tables for trap handling: TrapTypeMapping turns a trap OID string into a
 * notification name, and oidNameMapping gives a field name to each value OID carried under those
 * notifications. The static block fills both. TrapSourceMapping, trapSourceTypeMapping and
 * trap_alert_sourcetype_Mapping are created empty, and this class adds nothing to them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Created in its declaration, which must stay above the static block: static initializers run
	 * in text order, and the block calls put on this map.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	public static final Map TrapSourceMapping;
	public static final Map oidNameMapping;
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

	static {
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.1", "rogueApDetectionNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.8.17.2.1", "maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.8.17.3.1", "aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.8.17.4.1", "noBeaconNotification");

		// Assigned here but left empty by this class, so lookups in it find nothing unless other
		// code fills it.
		TrapSourceMapping = new HashMap();

		oidNameMapping = new HashMap();
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.1", "rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.2", "rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.3", "rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.4", "rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.5", "rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.6", "rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.7", "rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.8", "rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.1.2.9", "rogueApDetectionLastBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.2.2.1", "maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.2.2.2", "maxStationBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.3.2.1", "aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.3.2.2", "aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.3.2.3", "aclMismatchSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.8.17.4.2.1", "noBeaconBssid");
	}

	/**
	 * Declared after the static block and, like TrapSourceMapping, left empty by this class.
	 */
	public static final Map trapSourceTypeMapping = new HashMap();
	public static final Map trap_alert_sourcetype_Mapping = new HashMap();

}
