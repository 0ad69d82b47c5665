/*
 * Holds the static lookup tables for trap handling: a map from trap OIDs to trap names, and maps
 * for sources, OID names and source types. Only TrapTypeMapping gets entries in this class, filled
 * once by the static block when the class loads; the other maps start empty. All of them are plain
 * HashMaps shared by every user of the class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Keys are full trap OIDs written as dotted strings with no leading dot, so a lookup must use
	 * exactly that text; there are fourteen entries, with last parts 1 through 14.
	 */
	public final static Map<String, String> TrapTypeMapping = new HashMap<String, String>();
	static {
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.1", "multipleUsersTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.2", "broadcastStormStartTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.3", "broadcastStormEndTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.4", "linkFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.5", "vlanRequestFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.6", "vlanDeleteLastTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.7", "vlanDefaultCfgFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.8", "vlanRestoreFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.9", "fanFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.10", "stpInstanceNewRootTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.11", "stpInstanceTopologyChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.12", "powerSupplyStatusChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.13", "failedUserLoginTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.14", "userLockoutTrap");
	};
	public final static Map<String, String> TrapSourceMapping = new HashMap<String, String>();
	public final static Map oidNameMapping = new HashMap();

	/**
	 * These two fields are not final, so their values can be reassigned at run time.
	 */
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT= "TRAP_SOURCE_CLIENT";	
	public final static Map trapSourceTypeMapping = new HashMap();
	public final static Map trap_alert_sourcetype_Mapping = new HashMap();
}
