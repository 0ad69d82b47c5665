/*
 * Discovers one device over SNMP from its address and credential and builds a NodeInfo describing
 * it. It reads the system group into a map, merges entity-inventory and interface IP/MAC results
 * into that map, then copies chosen keys into the NodeInfo. Interface, stack and network-setting
 * details are added through the same adapter, which this method creates and closes itself. A null
 * or non-SNMP credential, or an empty system-group read, gives null; other failures are logged and
 * rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchUnitCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {

  private static Logger log = Logger.getLogger(DiscoverCommand.class);

  /**
   * Paired with the OID array by position; the i-th name keys the value read for the i-th OID.
   */
  private static String[] deviceInfoAttrs = {
      "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location"};

  private static OID[] deviceInfoOIDs = {
      // 系统描述
      new OID("1.3.6.1.2.1.1.1.0"),
      // 系统OID
      new OID("1.3.6.1.2.1.1.2.0"),
      // 系统启动时间
      new OID("1.3.6.1.2.1.1.3.0"),
      // 联系人信息
      new OID("1.3.6.1.2.1.1.4.0"),
      // 系统名称
      new OID("1.3.6.1.2.1.1.5.0"),
      // 设备所在位置
      new OID("1.3.6.1.2.1.1.6.0")};

  @SuppressWarnings("unchecked")
  public static Object discoverSingleDevice(
      String deviceIdentify,
      SystemCredential credential,
      UserInfo user)
      throws Exception {
    // Both credential checks return before any adapter is created, so no session needs closing.
    if (credential == null) {
      return null;
    }
        
    // 非SNMP
    if (!credential.isSNMPCredential()) {
      return null;
    }

    HHSnmpCmdAdapter snmpAdapter = null;

    Map res = null;
    try {
      // A fresh adapter is built per call from the credential converted by SnmpCredential; the
      // finally block closes it.
      snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
      res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
      if (res == null) {
        return null;
      }

      // Conversion runs before the inventory merges, so a TimeTicks placed under these keys by
      // those merges stays unconverted.
      Object timeTick = res.get("sysUpTime");
      if (timeTick != null && timeTick instanceof TimeTicks) {
        res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
      }
      timeTick = res.get("lastChange");
      if (timeTick != null && timeTick instanceof TimeTicks) {
        res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
      }
      
      Map inventoryMap = null;
      
      // Each optional collector is guarded on its own, so a failure is only logged and discovery
      // continues; putAll lets later maps overwrite same-named keys already in the result.
      try {
    	  inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
	      if (inventoryMap != null) {
		      res.putAll(inventoryMap);
		  }
      } catch (Exception ex) {
    	  log.error(ex);
      }
      
      try {
	      inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
	      if (inventoryMap != null) {
		      res.putAll(inventoryMap);
		  }
      } catch (Exception ex) {
    	  log.error(ex);
      }
      

      // An absent key leaves its field null; a non-String value makes the cast throw, which the
      // outer catch logs and rethrows.
      NodeInfo nodeInfo = new NodeInfo();
      nodeInfo.setSysObjID((String)res.get("sysObjId"));
      nodeInfo.setDeviceType("4");
      nodeInfo.setIpAddress(deviceIdentify);
      nodeInfo.setDescription((String)res.get("sysDesc"));
      nodeInfo.setAccountName("admin");
      nodeInfo.setAccountPassword("password");
      
      nodeInfo.setContact((String)res.get("contact"));
      nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
      nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
      nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
      
      nodeInfo.setName((String)res.get("sysName"));
      nodeInfo.setLocation((String)res.get("location"));
      nodeInfo.setStatus("1");
      nodeInfo.setMacAddress((String)res.get("macAddress"));
      nodeInfo.setSerialNumber((String)res.get("serial"));
      
      nodeInfo.setLastChange((String)res.get("lastChange"));
      nodeInfo.setLastestStart((String)res.get("sysUpTime"));
      nodeInfo.setPartNumber((String)res.get("partNumber"));
      nodeInfo.setOsName((String)res.get("osName"));
      
      boolean isController = false;
      nodeInfo.setIsClusterController(isController);
      
      // The adapter class is recorded by its fully qualified name as a string, so renaming that
      // class means updating this literal.
      nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi6.SMI6AdapterImpl");
      nodeInfo.setDiscoverTime(new Date());
      nodeInfo.setSupportType("1");
      
      // get Interface List
      nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));

      // get Statck List
      nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter, "Smart_Switch").collect());
            
      // get Network Setting
      OID vlanInfoOIDs[] = new OID[] {
		          new OID("1.3.6.1.4.1.4526.11.1.2.3.2.0"),
		          new OID("1.3.6.1.4.1.4526.11.1.2.3.3.0")
      };
      // Unlike the inventory collectors, the interface, stack and network-setting steps have no
      // guards of their own, so an exception in any of them aborts discovery.
      CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, vlanInfoOIDs);
     
      return nodeInfo;
    } catch (Exception ex) {
      // Logging before rethrowing keeps the device address in the log while the caller still
      // receives the original exception.
      log.error("discoverSingleDevice error for " + deviceIdentify, ex);
      throw ex;
    } finally {
      if (snmpAdapter != null) {
    	  // Closing here covers every exit, including the early null return after an empty get.
    	  snmpAdapter.closeSession();
      }
      snmpAdapter = null;
    }
  }
}
