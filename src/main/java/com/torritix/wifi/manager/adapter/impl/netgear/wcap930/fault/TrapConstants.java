/*
 * Holds static lookup tables for traps from this device. They map trap-type OIDs to type names and
 * variable-binding OIDs to attribute names, and static initializers fill them when the class
 * loads. The maps are mutable raw HashMaps shared by every user. Three of the five maps receive no
 * entries in this class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants 
{
	/**
	 * 说明： Trap类型  OID 和 描述类型的映射
	 */
	public static final Map TrapTypeMapping = new HashMap();
	static
	{
		// The three trap OIDs share the prefix 1.3.6.1.4.1.4526.100.7.17.15, and each trap's
		// attribute OIDs in oidNameMapping extend its branch. For example, trap 15.1.1 has its
		// attributes under 15.1.2.
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.17.15.1.1", "maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.17.15.2.1", "aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.17.15.3.1", "noBeaconNotification");
	}
	/**
	 * 说明： Trap source 的描述和标准的source type的映射。
	 */
	public static final Map TrapSourceMapping = new HashMap();
	
	/**
	 * 说明： trap 中 属性的描述 和 属性值OID 的映射
	 */
	public static final Map oidNameMapping = new HashMap();
	static
	{
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.17.15.1.2.1", "maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.17.15.1.2.2", "maxStationBand");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.17.15.2.2.1", "aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.17.15.2.2.2", "aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.17.15.2.2.3", "aclMismatchSsid");
		
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.17.15.3.2.1", "noBeaconBssid");
	}
	
	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
	/**
	 * No entries are put in this map or the next one here, so lookups in them return null unless
	 * entries are added at runtime.
	 */
	public static final Map trapSourceTypeMapping = new HashMap();	
	public static final Map trap_alert_sourcetype_Mapping = new HashMap();	
}
