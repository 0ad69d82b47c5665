/*
 * Holds the lookup tables the trap handler for this device family reads while processing a trap.
 * TrapTypeMapping maps a notification OID to a trap name, and oidNameMapping maps three OIDs to
 * attribute names. The other maps are created empty and nothing here fills them. All of them are
 * plain HashMaps filled once during class initialisation, and TrapProcossCMD hands them out
 * directly.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi4.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {


   /**
    * Keys are full notification OIDs as dotted strings, so a lookup matches only an identical
    * string with no leading dot or trailing instance.
    */
   public static final Map TrapTypeMapping = new HashMap();
   /**
    * Final with no initializer, so the static block must assign it exactly once; it is left as an
    * empty map.
    */
   public static final Map TrapSourceMapping;
   public static final Map oidNameMapping;
    
    static {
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
        // This OID and the one ending in .15 both map to topologyChangeInitiatedTrap, and the next
        // line shares loopDetectedTrap with .16. The name alone therefore does not tell which OID
        // arrived.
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
        // Keys are table-column OIDs with no instance index; for example, ifIndex is the standard
        // column 1.3.6.1.2.1.2.2.1.1.
        oidNameMapping.put("1.3.6.1.2.1.17.7.1.4.2.1.2", "dot1qVlanIndex");
        oidNameMapping.put("1.3.6.1.4.1.4526.10.1.2.15.10.1.1", "agentStpMstId");
        oidNameMapping.put("1.3.6.1.2.1.2.2.1.1", "ifIndex");
    }

    /**
     * Unlike the maps, these two strings are not final, and no map in this class uses them.
     */
    public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";
    public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";

    /**
     * Created empty and never filled here; TrapProcossCMD returns this same instance.
     */
    public static final Map trapSourceTypeMapping = new HashMap();
    
    /**
     * Also empty here and returned as the same instance by TrapProcossCMD.
     */
    public static final Map trap_alert_sourcetype_Mapping = new HashMap();
}
