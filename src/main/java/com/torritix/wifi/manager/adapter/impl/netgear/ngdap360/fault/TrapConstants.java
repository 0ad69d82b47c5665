/*
 * Holds the static lookup tables used when handling SNMP traps from this device. These are the
 * trap OID to trap type name, the trap type to the name or names of the variables that identify
 * where it came from, and the variable OID to a readable name. All tables are filled by static
 * initializers when the class loads and are shared by every caller as plain mutable HashMaps. Two
 * of the maps and the two source labels get no entries or use anywhere in this class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants
{
  /**
   * Keys are trap OIDs of the form ...17.N.1, where N groups the trap (for example ...17.4.1 is
   * noBeacon); the values are the type names used as keys in TrapSourceMapping.
   */
  public final static Map TrapTypeMapping = new HashMap();
  
  static {
	  TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.1.1", "rogueApDetection");
	  TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.2.1", "maxStation");
	  TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.3.1", "aclMismatch");
	  TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.4.1", "noBeacon");
	  TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.5.1", "vlanAccessControlMechnismFailure");
	  TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.6.1", "vlanAssignmentFailure");
	  TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.10.17.7.1", "maxVlanConfiguration");
  } 
  
  /**
   * Keyed by the type names from TrapTypeMapping, plus "wsAPEncryptionModeChanged", which has no
   * entry in TrapTypeMapping. Each value is either one variable name or a comma-separated list, as
   * in that last entry with three names.
   */
  public final static Map TrapSourceMapping = new HashMap();
  
  static {
	  // Lookup is by exact string, so this key has to keep the same spelling as the matching value
	  // in TrapTypeMapping.
	  TrapSourceMapping.put("vlanAccessControlMechnismFailure", "wsManagedAPMacAddress");
	  TrapSourceMapping.put("rogueApDetection", "wsPeerIpAddress");
	  TrapSourceMapping.put("maxStation","wsPeerIpAddress");
	  TrapSourceMapping.put("aclMismatch", "wsPeerIpAddress");
	  TrapSourceMapping.put("noBeacon", "wsManagedAPMacAddress");
	  TrapSourceMapping.put("vlanAssignmentFailure", "wsManagedAPMacAddress");
	  TrapSourceMapping.put("maxVlanConfiguration", "wsFailedAPMacAddress");
	  TrapSourceMapping.put("wsAPEncryptionModeChanged", "wsManagedAPMacAddress,wsManagedAPRadioInterface,wsManagedVAPMacAddress");
  } 
  /**
   * Variable OIDs follow ...17.N.2.k, where N is the same trap group as in TrapTypeMapping and k
   * the position within it; for example ...17.1.2.3 is the third variable of the rogue AP trap
   * group.
   */
  public final static Map oidNameMapping;
  static{
	  oidNameMapping = new HashMap();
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
  /**
   * Source-kind labels whose values equal their own names.
   */
  public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
	
  public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
  
  
  /**
   * No entries are added to this map or to the next one in this class.
   */
  public final static Map trapSourceTypeMapping = new HashMap();

  public final static Map trap_alert_sourcetype_Mapping = new HashMap();
	
}
