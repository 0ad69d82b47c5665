/*
 * Holds the static lookup tables used to interpret traps from SMI4 devices. TrapTypeMapping maps
 * each of fourteen trap OID strings to a trap name. The source, source-type, alert-source-type and
 * OID-name maps are created empty, and each of the two source tags holds its own name as its
 * value. Everything is set once in the static initializer when the class loads and is shared by
 * every user of the class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.fault;

import java.util.HashMap;
import java.util.Map;

/*
 * Constant class to store SNMP trap related stuff.
 */

public class TrapConstants
{

    /**
     * Keys are full trap OID strings in dotted form without a leading dot. Lookups must use
     * exactly that form to match.
     */
    public static final Map TrapTypeMapping = new HashMap();

    public static final Map TrapSourceMapping;

    public static final Map oidNameMapping;

    public static String TRAP_SOURCE_AP;
    public static String TRAP_SOURCE_CLIENT;
    public static final Map trapSourceTypeMapping;

    public static final Map trap_alert_sourcetype_Mapping;

    static
    {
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

        // This map and the following ones are left empty, so their lookups return null unless
        // other code adds entries.
        TrapSourceMapping = new HashMap();

        oidNameMapping = new HashMap();

        // Each tag's value is its own name.
        TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
        TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
        trapSourceTypeMapping = new HashMap();
        trap_alert_sourcetype_Mapping = new HashMap();
    }
}
