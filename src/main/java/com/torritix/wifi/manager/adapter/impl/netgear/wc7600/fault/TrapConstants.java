/*
 * Holds the static lookup maps that the trap processor in this package hands to its standard base
 * class. Only TrapTypeMapping is filled, in the static block, mapping trap OIDs to trap names. The
 * other maps start empty and nothing here fills them, so lookups in them return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

	/**
	 * Keys are full dotted trap OID strings. A lookup must match that exact text, with no leading
	 * dot or trailing index.
	 */
	public final static Map TrapTypeMapping = new HashMap();
	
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
	}
	
	public final static Map TrapSourceMapping = new HashMap();

	public final static Map oidNameMapping = new HashMap();

	/**
	 * These two source labels are not final, unlike the maps, so any class can reassign them.
	 */
	public static String  TRAP_SOURCE_AP="TRAP_SOURCE_AP";
	public static String  TRAP_SOURCE_CLIENT="TRAP_SOURCE_CLIENT";
	public static final Map trapSourceTypeMapping = new HashMap();

	public final static Map trap_alert_sourcetype_Mapping = new HashMap();
	
	
}
