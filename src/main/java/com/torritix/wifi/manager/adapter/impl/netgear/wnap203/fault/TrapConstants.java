/*
 * Holds static lookup maps used to interpret traps from this access point type. TrapTypeMapping
 * turns a trap OID string into an event name, and oidNameMapping turns a variable-binding OID
 * string into an attribute name. TrapProcossCMD hands these same map objects to trap processing,
 * so all instances share them. The maps are raw HashMaps, filled once in the static block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

	/**
	 * Keys are full OID strings, and lookup needs an exact string match, so an OID with an extra
	 * suffix or different formatting finds nothing.
	 */
	public static final Map TrapTypeMapping = new HashMap();

	/**
	 * Declared final without an initializer, so the static block must assign it exactly once; it
	 * is left empty there.
	 */
	public static final Map TrapSourceMapping;

	public static final Map oidNameMapping = new HashMap();

	static {
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.1",
						"rogueApDetectionNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.16.17.2.1",
						"maxStationNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.16.17.3.1",
						"aclMismatchNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.16.17.4.1",
						"noBeaconNotification");
		TrapTypeMapping
				.put("1.3.6.1.4.1.4526.100.7.16.17.5.1",
						"vlanAccessControlMechnismFailureNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.16.17.6.1",
						"vlanAssignmentFailureNotification");
		TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.16.17.7.1",
				"maxVlanConfigurationNotification");
		
		TrapSourceMapping = new HashMap();
		
		// Binding OIDs follow their trap's branch: the bindings of the trap ending in 17.1.1 sit
		// under 17.1.2, those of 17.2.1 under 17.2.2, and so on through 17.7.
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.1",
				"rogueApDetectionMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.2",
				"rogueApDetectionSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.3",
				"rogueApDetectionPrivacy");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.4",
				"rogueApDetectionBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.5",
				"rogueApDetectionChannel");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.6",
				"rogueApDetectionRate");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.7",
				"rogueApDetectionBeaconInt");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.8",
				"rogueApDetectionNumBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.1.2.9",
				"rogueApDetectionLastBeacon");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.2.2.1", "maxStationMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.2.2.2", "maxStationBand");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.3.2.1", "aclMismatchMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.3.2.2", "aclMismatchBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.3.2.3", "aclMismatchSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.4.2.1", "noBeaconBssid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.5.2.1", "vlanAcmfClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.5.2.2", "vlanAcmfClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.5.2.3", "vlanAcmfClientVlanId");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.6.2.1", "vlanAfnClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.6.2.2", "vlanAfnClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.6.2.3", "vlanAfnClientVlanId");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.7.2.1", "vlanMaxClientMacAddr");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.7.2.2", "vlanMaxClientSsid");
		oidNameMapping.put("1.3.6.1.4.1.4526.100.7.16.17.7.2.3", "vlanMaxClientVlanId");
	}

	public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

	/**
	 * Initialised after the static block, since static initialisers run in source order; the block
	 * must not touch this map or trap_alert_sourcetype_Mapping, which would still be null there.
	 * Both are created empty.
	 */
	public static final Map trapSourceTypeMapping = new HashMap();

	public static final Map trap_alert_sourcetype_Mapping = new HashMap();
}
