/*
 * Lookup tables used to interpret traps from this access point model. One table maps trap OIDs to
 * notification names and another maps varbind OIDs to field names. Three source tables are created
 * empty. All are filled once in the static initializer. They are mutable raw HashMaps; final only
 * fixes the references.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap320.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

	/**
	 * Trap OID string to notification name, with seven entries. Keys compare as exact strings, so
	 * an OID written any other way won't match.
	 */
	public static final Map TrapTypeMapping;

	/**
	 * Created empty; no entries are added.
	 */
	public static final Map TrapSourceMapping;

	/**
	 * Varbind OID string to field name. For notification n, the trap OID is ...17.n.1 and its
	 * fields are ...17.n.2.k. For example, trap ...17.3.1 carries fields ...17.3.2.1 through
	 * ...17.3.2.3.
	 */
	public static final Map oidNameMapping;

	
	/**
	 * These two are neither final nor placed in any map here; each value equals its own name.
	 */
	public static String TRAP_SOURCE_AP="TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT="TRAP_SOURCE_CLIENT";

	
	/**
	 * Left empty, like the map below.
	 */
	public static final Map trapSourceTypeMapping;

	
	public static final Map trap_alert_sourcetype_Mapping;
	
	static {
		TrapTypeMapping = new HashMap();
		// AP------------------------------
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.1", "rogueApDetectionNotification");

		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.9.17.2.1", "maxStationNotification");

		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.9.17.3.1", "aclMismatchNotification");

		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.9.17.4.1", "noBeaconNotification");

		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.9.17.5.1", "vlanAccessControlMechnismFailureNotification");

		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.9.17.6.1", "vlanAssignmentFailureNotification");

		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.9.17.7.1", "maxVlanConfigurationNotification");

		// Mapping------------------------------
		TrapSourceMapping = new HashMap();

		// Twenty-four entries in seven groups, one group per notification in TrapTypeMapping.
		oidNameMapping = new HashMap();
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.1", "rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.2", "rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.3", "rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.4", "rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.5", "rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.6", "rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.7", "rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.8", "rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.1.2.9", "rogueApDetectionLastBeacon");

		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.2.2.1", "maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.2.2.2", "maxStationBand");

		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.3.2.1", "aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.3.2.2", "aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.3.2.3", "aclMismatchSsid");

		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.4.2.1", "noBeaconBssid");

		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.5.2.1", "vlanAcmfClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.5.2.2", "vlanAcmfClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.5.2.3", "vlanAcmfClientVlanId");

		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.6.2.1", "vlanAfnClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.6.2.2", "vlanAfnClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.6.2.3", "vlanAfnClientVlanId");

		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.7.2.1", "vlanMaxClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.7.2.2", "vlanMaxClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.9.17.7.2.3", "vlanMaxClientVlanId");

		trapSourceTypeMapping = new HashMap();

		trap_alert_sourcetype_Mapping = new HashMap();

	}
}
