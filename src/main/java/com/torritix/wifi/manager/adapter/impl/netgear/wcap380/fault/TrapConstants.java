/*
 * Holds the static lookup tables that a trap processor uses to turn incoming trap OIDs into names.
 * One map goes from trap type OID to notification name, and another goes from varbind OID to field
 * name. The remaining maps are declared without entries here, and TrapProcossCMD hands them out as
 * they are. All the maps are raw, mutable HashMaps filled in static initializers, so their
 * contents are shared by every user of the class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

    /**
     * Keys are full trap OIDs as strings; each value is the notification name whose varbind fields
     * appear under the matching branch in oidNameMapping.
     */
    public final static Map TrapTypeMapping = new HashMap();

    static {
        // Each trap type OID ends in .1 under its own numbered branch of the same prefix, from
        // 17.1 for rogue AP detection to 17.7 for maximum VLAN configuration.
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.1",
                "rogueApDetectionNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.14.17.2.1",
                "maxStationNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.14.17.3.1",
                "aclMismatchNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.14.17.4.1",
                "noBeaconNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.14.17.5.1",
                "vlanAccessControlMechnismFailureNotification");  //AccessControlMechanism
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.14.17.6.1",
                "vlanAssignmentFailureNotification");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.100.7.14.17.7.1",
                "maxVlanConfigurationNotification");
    }

    public final static Map TrapSourceMapping = new HashMap();

    public final static Map oidNameMapping = new HashMap();

    static {
        // rogueApDetectionNotification
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.1",
                "rogueApDetectionMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.2",
                "rogueApDetectionSsid");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.3",
                "rogueApDetectionPrivacy");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.4",
                "rogueApDetectionBand");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.5",
                "rogueApDetectionChannel");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.6",
                "rogueApDetectionRate");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.7",
                "rogueApDetectionBeaconInt");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.8",
                "rogueApDetectionNumBeacon");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.1.2.9",
                "rogueApDetectionLastBeacon");
        // maxStationNotification
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.2.2.1",
                "maxStationMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.2.2.2",
                "maxStationBand");
        // aclMismatchNotification
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.3.2.1",
                "aclMismatchMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.3.2.2",
                "aclMismatchBssid");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.3.2.3",
                "aclMismatchSsid");
        // noBeaconNotification
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.4.2.1",
                "noBeaconBssid");
        // vlanAccessControlMechnismFailureNotification
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.5.2.1",
                "vlanAcmfClientMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.5.2.2",
                "vlanAcmfClientSsid");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.5.2.3",
                "vlanAcmfClientVlanId");
        // vlanAssignmentFailureNotification
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.6.2.1",
                "vlanAfnClientMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.6.2.2",
                "vlanAfnClientSsid");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.6.2.3",
                "vlanAfnClientVlanId");
        // maxVlanConfigurationNotification
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.7.2.1",
                "vlanMaxClientMacAddr");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.7.2.2",
                "vlanMaxClientSsid");
        oidNameMapping.put("1.3.6.1.4.1.4526.100.7.14.17.7.2.3",
                "vlanMaxClientVlanId");
    }

    /**
     * These source labels hold values equal to their own names; unlike the maps they are not
     * final, so any class can reassign them.
     */
    public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
    public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

    public final static Map trapSourceTypeMapping = new HashMap();

    public final static Map trap_alert_sourcetype_Mapping = new HashMap();
}
