/*
 * Holds static lookup tables for trap handling, which TrapProcossCMD returns from its getters.
 * Only TrapTypeMapping gets entries here, filled once by the static initializer when the class
 * loads. The other maps are created empty. All are public final references to mutable raw
 * HashMaps, so any code can add to them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {


    /**
     * Keys are trap OID strings numbered .0.1 through .0.14 under one enterprise subtree, and
     * values are trap names. An unlisted OID has no entry, so get returns null for it.
     */
    public static final Map TrapTypeMapping = new HashMap();
    static{
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.1","multipleUsersTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.2","broadcastStormStartTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.3","broadcastStormEndTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.4","linkFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.5","vlanRequestFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.6","vlanDeleteLastTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.7","vlanDefaultCfgFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.8","vlanRestoreFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.9","fanFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.10","stpInstanceNewRootTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.11","stpInstanceTopologyChangeTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.12","powerSupplyStatusChangeTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.13","failedUserLoginTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.14","userLockoutTrap");
        
    }
    /**
     * No entries are added to this map in this class.
     */
    public static final Map TrapSourceMapping = new HashMap();

    public static final Map oidNameMapping = new HashMap();
    
    /**
     * These are String labels for kinds of trap source; none of the maps here uses them.
     */
    public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
    public static String TRAP_SOURCE_CLIENT ="TRAP_SOURCE_CLIENT";
    
    public static final Map trapSourceTypeMapping = new HashMap();
    public static final Map trap_alert_sourcetype_Mapping = new HashMap();
}
