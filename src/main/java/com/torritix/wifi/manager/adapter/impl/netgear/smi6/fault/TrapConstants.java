package com.torritix.wifi.manager.adapter.impl.netgear.smi6.fault;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量类，用来存放trap相关的一些常量
 */
public class TrapConstants {
	
	/**
	 * trap oid 以及名称的映射
	 */
	public final static Map TrapTypeMapping = new HashMap();
	
	static {
		// Keys are the full trap OID as a dotted string, so a lookup only hits on an exact string
		// match; these fourteen entries are the only ones ever filled in here.
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.1", "multipleUsersTrap");//Multiple Users Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.2", "broadcastStormStartTrap");//Broadcast Storm Start Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.3", "broadcastStormEndTrap");//Broadcast Storm End Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.4", "linkFailureTrap");//	Link Failure Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.5", "vlanRequestFailureTrap");//	VLAN Request Failure Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.6", "vlanDeleteLastTrap");//	VLAN Delete Last Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.7", "vlanDefaultCfgFailureTrap");//	VLAN Default Configuration Failure Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.8", "vlanRestoreFailureTrap");//	VLAN Restore Failure Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.9", "fanFailureTrap");//	Fan Failure Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.10", "stpInstanceNewRootTrap");//	STP Instance New Root Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.11", "stpInstanceTopologyChangeTrap");//	STP Instance Topology Change Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.12", "powerSupplyStatusChangeTrap");//	Power Supply Status Change Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.13", "failedUserLoginTrap");//	Failed User Login Trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.14", "userLockoutTrap");//	User Account Locked Out Trap
	}
	
	/**
	 * trap source 以及名称的映射
	 */
	public final static Map TrapSourceMapping = new HashMap();
	/**
	 * oid 以及名称的映射
	 */
	public final static Map oidNameMapping = new HashMap();
	/**
	 * These two values are plain strings; code that compares sources should use the same text.
	 */
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
	
	/**
	 * trap oid 以及 source信息 映射
	 */
	public final static Map trapSourceTypeMapping = new HashMap();
	/**
	 * trap的source类型   映射
	 */
	public final static Map trap_alert_sourcetype_Mapping = new HashMap();
}
