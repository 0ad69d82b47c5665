/*
 * Holds the lookup tables that the trap handler returns for this device family: trap OID strings
 * to trap names, and varbind OID strings to field names, filled once in the static initializer.
 * Each trap's varbind OIDs share its prefix, with the final .1 replaced by .2 and a field number
 * added; for example, trap ...17.3.1 has fields ...17.3.2.1 to ...17.3.2.3. TrapSourceMapping,
 * trapSourceTypeMapping and trap_alert_sourcetype_Mapping are created empty, and nothing here adds
 * entries to them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants
{
    /**
     * Initialized at declaration, which runs before the static block because it comes first in the
     * source. The block then adds the four trap entries.
     */
    public static final Map TrapTypeMapping = new HashMap();

    /**
     * A blank final, so the static block must assign it exactly once, as it also does for
     * oidNameMapping.
     */
    public static final Map TrapSourceMapping;

    public static final Map oidNameMapping;

    static
    {
        // Keys are exact dotted strings with no leading dot, so a lookup must use the same form to
        // match.
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.1", "rogueApDetectionNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.4.17.2.1", "maxStationNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.4.17.3.1", "aclMismatchNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.4.17.4.1", "noBeaconNotification");

        TrapSourceMapping = new HashMap();

        // rogueAPDetection
        oidNameMapping = new HashMap();

        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.1", "rogueApDetectionMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.2", "rogueApDetectionSsid");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.3", "rogueApDetectionPrivacy");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.4", "rogueApDetectionBand");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.5", "rogueApDetectionChannel");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.6", "rogueApDetectionRate");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.7", "rogueApDetectionBeaconInt");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.8", "rogueApDetectionNumBeacon");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.1.2.9", "rogueApDetectionLastBeacon");

        // maxStation
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.2.2.1", "maxStationMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.2.2.2", "maxStationBand");

        // aclMismatch
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.3.2.1", "aclMismatchMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.3.2.2", "aclMismatchBssid");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.3.2.3", "aclMismatchSsid");

        // noBeacon
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.4.17.4.2.1", "noBeaconBssid");

    }

    /**
     * Not final, so any code can reassign these labels.
     */
    public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";

    public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

    /**
     * Initialized after the static block because of source order, and left empty here.
     */
    public static final Map trapSourceTypeMapping = new HashMap();

    public static final Map trap_alert_sourcetype_Mapping = new HashMap();

}
