/*
 * Holds the static lookup tables that the m6100 trap processor hands to its standard base class:
 * trap OID to trap name, varbind OID prefix to variable name, and several maps left empty. All
 * tables are raw HashMaps filled in the static block when the class loads and shared through
 * public static fields.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

	/**
	 * Keys are full trap OIDs as dotted strings without a leading dot; a trap whose OID is not
	 * listed gets null from get.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	public static final Map TrapSourceMapping;
	public static final Map oidNameMapping;
	public static String TRAP_SOURCE_AP;
	public static String TRAP_SOURCE_CLIENT;
	public static final Map trapSourceTypeMapping;
	public static final Map trap_alert_sourcetype_Mapping;
	static {
		// Box-status traps, numbered 1 to 5 under ...10.43.0.
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.1", "boxsFanStateChange");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.2","boxsPowSupplyStateChange");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.3","boxsTemperatureChange");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.4","boxsThermalShutdown");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.5","boxsTemperatureStateChange");

		// General switch traps, numbered 1 to 28 with no gaps under ...10.1.0.
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.1", "multipleUsersTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.2","broadcastStormStartTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.3","broadcastStormEndTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.4","linkFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.5","vlanRequestFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.6","vlanDeleteLastTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.7","vlanDefaultCfgFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.8","vlanRestoreFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.9","fanFailureTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.10","stpInstanceNewRootTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.11","stpInstanceTopologyChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.12", "powerSupplyStatusChangeTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.13","failedUserLoginTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.14","userLockoutTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.15","daiIntfErrorDisabledTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.16","stpInstanceLoopInconsistentStartTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.17","stpInstanceLoopInconsistentEndTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.18","dhcpSnoopingIntfErrorDisabledTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.19","noStartupConfigTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.20","agentSwitchIpAddressConflictTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.21","agentSwitchCpuRisingThresholdTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.22","agentSwitchCpuFallingThresholdTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.23","agentSwitchCpuFreeMemBelowThresholdTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.24","agentSwitchCpuFreeMemAboveThresholdTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.25","topologyChangeInitiatedTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.26","loopDetectedTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.27","agentSwitchMbufRisingThresholdTrap");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.28","agentSwitchMbufFallingThresholdTrap");		
		// Inventory traps under ...10.13.0 skip numbers 3 and 4, so those OIDs resolve to no name.
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.1", "agentInventoryCardMismatch");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.2","agentInventoryCardUnsupported");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.5","agentInventorySFSStart");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.6","agentInventorySFSComplete");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.7","agentInventorySFSFail");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.8","agentInventoryBackplanePortLinkUp");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.9","agentInventoryBackplanePortLinkDown");
		
		// Left empty, so every lookup in it returns null.
		TrapSourceMapping = new HashMap();
		
		oidNameMapping = new HashMap();
		// Keys here are column OIDs with no instance suffix, such as ifIndex at
		// 1.3.6.1.2.1.2.2.1.1, mapped to the variable name given for them.
		oidNameMapping.put("1.3.6.1.2.1.17.7.1.4.2.1.2", "dot1qVlanIndex");
		oidNameMapping.put("1.3.6.1.4.1.4526.10.1.2.15.10.1.1", "agentStpMstId");
		oidNameMapping.put("1.3.6.1.2.1.2.2.1.1", "ifIndex");

		// Each source constant holds its own name as its value; the fields are not final, so a
		// later assignment would change them for all readers.
		TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
		TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
		// Both source-type maps stay empty, like TrapSourceMapping.
		trapSourceTypeMapping = new HashMap();
		trap_alert_sourcetype_Mapping = new HashMap();
	}
}
