/*
 * Holds static, mutable lookup tables for traps from this device family, shared by every reader.
 * The static block fills only TrapTypeMapping, mapping full notification OID strings to trap
 * names; the other maps start empty.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.fault;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供对trap的基本定义
 * 
 */
public class TrapConstants {
	/**
	 * Keys are matched as exact dotted strings, so a lookup with a different text form of the same
	 * OID will miss.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	
	/**
	 * trap来源的映射， for SMI 2.x
	 */	
	public static final Map TrapSourceMapping = new HashMap();
	
	/**
	 * Define the name to oid mapping 
	 */
	public static final Map oidNameMapping = new HashMap();
	
	/**
	 * Unlike the maps, these fields are not final and can be reassigned by any code.
	 */
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
	
	public static final Map trapSourceTypeMapping = new HashMap();
	public static final Map trap_alert_sourcetype_Mapping = new HashMap();
	
	static{
		// The fourteen keys share one prefix and differ only in their last component, 1 to 14.
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.1",	"multipleUsersTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.2",	"broadcastStormStartTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.3",	"broadcastStormEndTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.4",	"linkFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.5",	"vlanRequestFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.6",	"vlanDeleteLastTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.7",	"vlanDefaultCfgFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.8",	"vlanRestoreFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.9",	"fanFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.10",	"stpInstanceNewRootTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.11",	"stpInstanceTopologyChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.12",	"powerSupplyStatusChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.13",	"failedUserLoginTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.14",	"userLockoutTrap");		
			
	}
	
}
