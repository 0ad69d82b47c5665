/*
 * Holds static lookup maps for ReadyNAS traps, which the trap processor hands to its parent class.
 * Only the trap-type map is filled, in the static block; the other maps start empty here. All maps
 * are public, mutable and shared by every user.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.fault;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrapConstants
{
  /**
   * Keys are full trap OID strings; LinkedHashMap returns entries in the order they are put below.
   */
  public static final Map TrapTypeMapping = new LinkedHashMap();
  static
  {
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.10", "fanFailure"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.20", "tempFailure"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.30", "powerVoltage"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.40", "raidEventNotice"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.50", "snapshotEventNotice"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.60", "hotplugDiskNotice"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.70", "upsEventNotice"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.80", "volumeNotice"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.90", "diskTempWarning"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.100", "backupNotice"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.110", "diskSmartWarning"); 
    TrapTypeMapping.put("1.3.6.1.4.1.4526.22.300.0.120", "psuWarning");
  }

  /**
   * No entries are added in this class, so lookups here find nothing unless other code fills the
   * map.
   */
  public static final Map TrapSourceMapping = new HashMap();

  public static final Map oidNameMapping = new HashMap();

  /**
   * These source keys are not final, so any code can reassign them.
   */
  public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
  public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
  public static final Map trapSourceTypeMapping = new HashMap();

  public static final Map trap_alert_sourcetype_Mapping = new HashMap();
}
