/*
 * Holds static lookup tables for the MMI2 trap processor: one maps trap OIDs to trap type names,
 * the other maps column OIDs to variable names. TrapTypeMapping and oidNameMapping are filled by
 * static initializers when the class loads, so they are complete before any getter in
 * TrapProcossCMD hands them out. TrapSourceMapping, trapSourceTypeMapping and
 * trap_alert_sourcetype_Mapping are created empty and receive no entries in this class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi2.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

  /**
   * Keys are full trap OIDs as strings, so a lookup must use the exact dotted form with no leading
   * dot; an OID that is not listed gives null from get.
   */
  public final static Map TrapTypeMapping = new HashMap();

  static {
        //硬件诊断
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.1","boxsFanStateChange");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.2","boxsPowSupplyStateChange");
        TrapTypeMapping.put("1.3.6.1.4.1.4526.10.43.0.3","boxsTemperatureChange");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.1","multipleUsersTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.2","broadcastStormStartTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.3","broadcastStormEndTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.4","linkFailureTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.5","vlanRequestFailureTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.6","vlanDeleteLastTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.7","vlanDefaultCfgFailureTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.8","vlanRestoreFailureTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.9","fanFailureTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.10","stpInstanceNewRootTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.11","stpInstanceTopologyChangeTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.12","powerSupplyStatusChangeTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.13","failedUserLoginTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.14","macTableFlushTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.15","topologyChangeInitiatedTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.16","loopDetectedTrap");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.1.0.17","pciExcepSetTrap");
    // 堆叠
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.1","agentInventoryCardMismatch");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.2","agentInventoryCardUnsupported");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.3","agentInventoryStackPortLinkUp");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.4","agentInventoryStackPortLinkDown");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.5","agentInventoryCPUTempExceed");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.6","agentInventoryMacTempExceed");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.7","agentInventoryMacATempExceed");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.8","agentInventoryMacBTempExceed");
    TrapTypeMapping.put("1.3.6.1.4.1.4526.10.13.0.9","agentInventoryFanFailureTrapSend");
  };

  public final static Map TrapSourceMapping = new HashMap();

  public final static Map oidNameMapping = new HashMap();

  static {
    // Keys stop before any instance index, so an exact get with a full varbind OID such as
    // 1.3.6.1.2.1.2.2.1.1.5 finds nothing until the trailing index is removed.
    oidNameMapping.put("1.3.6.1.2.1.17.7.1.4.2.1.2","dot1qVlanIndex");
    oidNameMapping.put("1.3.6.1.4.1.4526.10.1.2.15.10.1.1","agentStpMstId");
    oidNameMapping.put("1.3.6.1.2.1.2.2.1.1","ifIndex");
  }

  /**
   * Tag strings for trap sources; as non-final statics they are shared by every user of the class.
   */
  public static String TRAP_SOURCE_AP = "TRAP_SOURCE_AP";

  public static String TRAP_SOURCE_CLIENT = "TRAP_SOURCE_CLIENT";
  
  public final static Map trapSourceTypeMapping = new HashMap();

  public final static Map trap_alert_sourcetype_Mapping = new HashMap();

}
