/*
 * Holds the lookup tables for trap handling as static, class-wide maps shared by every user of the
 * class. Only the trap type table gets entries here. A static block maps each of fourteen dotted
 * OID strings to a trap name, so a lookup by the exact string "1.3.6.1.4.1.4526.11.1.0.9" yields
 * "fanFailureTrap". The source, OID-name and source-type maps are created empty and are not filled
 * in this class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

	/**
	 * Keys must match the OID text exactly, since HashMap.get returns null for any string not put
	 * in the static block below.
	 */
	public static final Map TrapTypeMapping = new HashMap();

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

	public static final Map TrapSourceMapping = new HashMap();
	public static final Map oidNameMapping = new HashMap();
	
	/**
	 * Plain string labels for a trap source, each holding the same text as its own name.
	 */
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

	public static final Map trapSourceTypeMapping = new HashMap();
	public static final Map trap_alert_sourcetype_Mapping = new HashMap();

}
