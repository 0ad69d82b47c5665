/*
 * Holds the static lookup tables a trap processor needs for this device type: notification OID to
 * trap name, varbind column OID to field name, and three source maps. All are raw HashMaps built
 * once in the static initializer and shared by every caller, and a lookup matches only a key
 * written exactly as the dotted string used here.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

    /**
     * Notification OID string to trap name. Some names repeat under different OIDs (.0.15 and
     * .0.25 both give topologyChangeInitiatedTrap, .0.16 and .0.26 both loopDetectedTrap), so
     * inverting this map by name loses one OID of each pair.
     */
    public static final Map TrapTypeMapping;

    /**
     * Created empty in the static block and never filled in this class.
     */
    public static final Map TrapSourceMapping;

    /**
     * Keys are table column OIDs with no instance index, e.g. 1.3.6.1.2.1.2.2.1.1 for ifIndex; a
     * varbind OID that still carries its index suffix does not equal any key as a string.
     */
    public static final Map oidNameMapping;

    public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";

    public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

    /**
     * Also created empty and left unfilled here, as is trap_alert_sourcetype_Mapping, so the
     * matching TrapProcossCMD getters return empty maps rather than null.
     */
    public static final Map trapSourceTypeMapping;

    public static final Map trap_alert_sourcetype_Mapping;

    static {

        // Each static final map must be assigned exactly once in this block before anything is put
        // into it; the maps are public and mutable, so entries added elsewhere are seen by every
        // reader.
        TrapTypeMapping = new HashMap();


        // Keys fall into three enterprise subtrees: .43.0.n with n from 1 to 5, .1.0.n with n from
        // 1 to 32, and .13.0.n with n from 1 to 9; each n appears once within its group.
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.1", "boxsFanStateChange");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.2", "boxsPowSupplyStateChange");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.3", "boxsTemperatureChange");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.4", "boxsThermalShutdown");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.5", "boxsTemperatureStateChange");
        
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.1", "multipleUsersTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.2", "broadcastStormStartTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.3", "broadcastStormEndTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.4", "linkFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.5", "vlanRequestFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.6", "vlanDeleteLastTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.7", "vlanDefaultCfgFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.8", "vlanRestoreFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.9", "fanFailureTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.10", "stpInstanceNewRootTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.11", "stpInstanceTopologyChangeTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.12", "powerSupplyStatusChangeTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.13", "failedUserLoginTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.14", "macTableFlushTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.15", "topologyChangeInitiatedTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.16", "loopDetectedTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.17", "pciExcepSetTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.18", "dhcpSnoopingIntfErrorDisabledTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.19", "noStartupConfigTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.20", "agentSwitchIpAddressConflictTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.21", "agentSwitchCpuRisingThresholdTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.22", "agentSwitchCpuFallingThresholdTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.23", "agentSwitchCpuFreeMemBelowThresholdTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.24", "agentSwitchCpuFreeMemAboveThresholdTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.25", "topologyChangeInitiatedTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.26", "loopDetectedTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.27", "agentSwitchMbufRisingThresholdTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.28", "agentSwitchMbufFallingThresholdTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.29", "loginSessionStartStopTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.30", "agentSwitchDDisableAutoRecoveryTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.31", "agentSwitchStormControlTrap");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.32", "loopProtectTrap");

        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.1", "agentInventoryCardMismatch");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.2", "agentInventoryCardUnsupported");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.3", "agentInventoryStackPortLinkUp");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.4", "agentInventoryStackPortLinkDown");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.5", "agentInventoryCPUTempExceed");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.6", "agentInventoryMacTempExceed");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.7", "agentInventoryMacATempExceed");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.8", "agentInventoryMacBTempExceed");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.9", "agentInventoryFanFailureTrapSend");

        TrapSourceMapping = new HashMap();
        oidNameMapping = new HashMap();

        oidNameMapping.put("1.3.6.1.2.1.17.7.1.4.2.1.2", "dot1qVlanIndex");
        oidNameMapping.put("1.3.6.1.4.1.4526.10.1.2.15.10.1.1","agentStpMstId");
        oidNameMapping.put("1.3.6.1.2.1.2.2.1.1", "ifIndex");
        trapSourceTypeMapping = new HashMap();
        trap_alert_sourcetype_Mapping = new HashMap();
    }

}
