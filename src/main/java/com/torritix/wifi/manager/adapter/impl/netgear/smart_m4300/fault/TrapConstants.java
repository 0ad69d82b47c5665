/*
 * Holds the static lookup maps that the switch's trap handler hands out through its getters. Only
 * TrapTypeMapping has entries: fourteen notification OIDs under one vendor prefix, with final arcs
 * 1 to 14, each mapped to a trap name. The other four maps are created empty in their own static
 * blocks, so any lookup in them returns null. Each map is a public final raw HashMap: the
 * reference is fixed, but callers can still add or remove entries.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	
	// trapName和trapOID的对应关系
	public static final Map TrapTypeMapping;
	
	public static final Map TrapSourceMapping;
	
	// OID和实际名称的对应关系
	public static final Map oidNameMapping;
	
	/**
	 * Not final, so these can be reassigned at run time; nothing in this class reads them.
	 */
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
	
	public static final Map trapSourceTypeMapping;
	
	public static final Map trap_alert_sourcetype_Mapping;
	
    static{
		TrapTypeMapping = new HashMap();
		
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
	
	static{
		TrapSourceMapping = new HashMap();
	}
	
	static{
		oidNameMapping = new HashMap();
	}
	
	
    static{
		trapSourceTypeMapping = new HashMap();
	}
	
	static{
		trap_alert_sourcetype_Mapping = new HashMap();
	}
}
