/*
 * Holds lookup tables keyed by dotted OID strings, shared by every user of the class. The maps are
 * filled once in static initialisers when the class loads. One map turns trap OIDs into
 * notification names, and another turns variable-binding OIDs into field names. The remaining maps
 * and the two source labels are only declared here. All are plain HashMaps with no locking, so an
 * entry put in by any caller is seen by all.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {
	/**
	 * Each of the seven trap OIDs ends in .1 under its own branch (.17.1 to .17.7), and the
	 * binding OIDs of that branch sit under .2 in oidNameMapping; for example, trap .17.2.1 pairs
	 * with bindings .17.2.2.1 and .17.2.2.2.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	static {
		 TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.1", "rogueApDetectionNotification");
		 TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.2.1", "maxStationNotification");
		 TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.3.1", "aclMismatchNotification");
		 TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.4.1", "noBeaconNotification");
		 TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.5.1", "vlanAccessControlMechnismFailureNotification");
		 TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.6.1", "vlanAssignmentFailureNotification");
		 TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.7.1", "maxVlanConfigurationNotification");
	}
	
	/**
	 * No entries are put into this map here, so any lookup in it returns null unless other code
	 * fills it.
	 */
	public static final Map TrapSourceMapping = new HashMap();
	/**
	 * Lookups are exact string matches on the whole OID, so a binding OID with extra or missing
	 * parts finds no name.
	 */
	public static final Map oidNameMapping = new HashMap();
	static {
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.1", "rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.2", "rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.3", "rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.4", "rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.5", "rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.6", "rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.7", "rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.8", "rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.2.9", "rogueApDetectionLastBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.2.2.1", "maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.2.2.2", "maxStationBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.3.2.1", "aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.3.2.2", "aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.3.2.3", "aclMismatchSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.4.2.1", "noBeaconBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.5.2.1", "vlanAcmfClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.5.2.2", "vlanAcmfClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.5.2.3", "vlanAcmfClientVlanId");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.6.2.1", "vlanAfnClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.6.2.2", "vlanAfnClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.6.2.3", "vlanAfnClientVlanId");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.7.2.1", "vlanMaxClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.7.2.2", "vlanMaxClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.10.17.7.2.3", "vlanMaxClientVlanId");
	}

	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

	/**
	 * Like TrapSourceMapping, this map and the one below get no entries in this class.
	 */
	public static final Map trapSourceTypeMapping = new HashMap();

	public static final Map trap_alert_sourcetype_Mapping = new HashMap();

}
