/*
 * Holds the static lookup tables that the WC9500 trap processor passes to the standard trap
 * handling. TrapTypeMapping, filled in the static initializer, maps trap OIDs to trap type names.
 * The source, source-type, alert-source-type and OID-name maps receive no entries here, so they
 * start empty. All are raw HashMaps shared by every caller.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Keys are the full trap OID as dotted text, so a lookup must match exactly. For example,
	 * "1.3.6.1.4.1.4526.11.1.0.9" yields "fanFailureTrap", and any OID not listed yields null.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	static {
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.1", "multipleUsersTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.2",
				"broadcastStormStartTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.3",
				"broadcastStormEndTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.4", "linkFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.5",
				"vlanRequestFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.6", "vlanDeleteLastTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.7",
				"vlanDefaultCfgFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.8",
				"vlanRestoreFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.9", "fanFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.10",
				"stpInstanceNewRootTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.11",
				"stpInstanceTopologyChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.12",
				"powerSupplyStatusChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.13", "failedUserLoginTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.14", "userLockoutTrap");
	}

	/**
	 * 发送源
	 */
	public static final Map TrapSourceMapping = new HashMap();

	public static final Map oidNameMapping = new HashMap();

	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
	/**
	 * No code in this class adds entries to this map or the next one.
	 */
	public static final Map trapSourceTypeMapping = new HashMap();

	public static final Map trap_alert_sourcetype_Mapping = new HashMap();

}
