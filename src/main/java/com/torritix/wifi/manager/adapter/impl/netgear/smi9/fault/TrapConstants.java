/*
 * Holds the lookup tables that the trap processor in this package hands to its standard base
 * class. Only TrapTypeMapping is filled here, mapping each enterprise trap OID string to a trap
 * name; the other maps start empty and stay so unless other code adds to them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Keys are dotted OID strings without a leading dot, so lookups must use the same text form to
	 * match.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	
	static{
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
	
	public static final Map TrapSourceMapping = new HashMap();
 	public static final Map oidNameMapping =new HashMap();
 	
 	public static String  TRAP_SOURCE_AP ="TRAP_SOURCE_AP";
 	public static String  TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
 	
 	/**
 	 * Every map here is a single static HashMap instance shared by all readers.
 	 */
 	public static  final Map trapSourceTypeMapping = new HashMap();
 	 
 	public static  final Map trap_alert_sourcetype_Mapping = new HashMap();
	
}
