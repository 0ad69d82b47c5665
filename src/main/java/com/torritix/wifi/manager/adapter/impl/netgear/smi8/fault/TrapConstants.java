/*
 * Holds the lookup tables used to classify incoming SNMP traps for this device family. The type
 * table is filled once by a static initializer when the class is loaded; its keys are full trap
 * OID strings and its values are trap names. The other tables are shared static maps that the trap
 * processor's getters hand out.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

    /**
     * Lookups must use the exact dotted OID string with no leading dot, because a HashMap only
     * matches keys that are equal strings.
     */
    public static final Map TrapTypeMapping = new HashMap();

    static {

        // These OIDs differ only in their last arc, which runs from 1 to 14, so each arc number
        // maps to exactly one trap name.
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.1", "multipleUsersTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.2", "broadcastStormStartTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.3", "broadcastStormEndTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.4", "linkFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.5", "vlanRequestFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.6", "vlanDeleteLastTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.7", "vlanDefaultCfgFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.8", "vlanRestoreFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.9", "fanFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.10", "stpInstanceNewRootTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.11", "stpInstanceTopologyChangeTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.12", "powerSupplyStatusChangeTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.13", "failedUserLoginTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.11.1.0.14", "userLockoutTrap");

    }
    public static final Map TrapSourceMapping = new HashMap();
    public static final Map oidNameMapping = new HashMap();

    public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
    public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
    public static final Map trapSourceTypeMapping = new HashMap();
    public final static Map trap_alert_sourcetype_Mapping = new HashMap();
}
