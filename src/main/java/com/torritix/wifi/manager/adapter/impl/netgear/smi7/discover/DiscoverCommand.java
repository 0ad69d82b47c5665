/*
 * Discovers one device by IP over SNMP and builds a NodeInfo for it. discoverSingleDevice opens
 * its own adapter from the given SNMP credential, reads system and vendor scalars, and merges in
 * entity and interface inventory. It then copies map values into a new NodeInfo and attaches
 * interfaces, stack units and network settings read through the same adapter. The session is
 * closed in finally on every path that created one. Failures in the two inventory merges are only
 * logged; any other failure is logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.discover;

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

public class DiscoverCommand
{
  private static Logger log = Logger.getLogger(DiscoverCommand.class);

  private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "deviceModel", "swVersion" };

  /**
   * Indexes match deviceInfoAttrs one to one: the first six are the standard system-group scalars,
   * and the last two are enterprise scalars stored under deviceModel and swVersion.
   */
  private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.21.1.1.1.1.0"), new OID("1.3.6.1.4.1.4526.21.1.1.1.3.0") };

  public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception
  {
    Map res = null;
    // A missing or non-SNMP credential returns null before any session is opened, so callers must
    // handle null as well as exceptions.
    if (credential == null)
    {
      return null;
    }
    if (!credential.isSNMPCredential())
    {
      return null;
    }
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
      res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
      if (res == null)
      {
        return null;
      }
      // Replaces the raw TimeTicks under the same key with the converted value, which
      // setLastestStart later reads back as a String.
      Object timeTick = res.get("sysUpTime");
      if ((timeTick != null) && (timeTick instanceof TimeTicks))
      {
        res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
      }
      timeTick = res.get("lastChange");
      if ((timeTick != null) && (timeTick instanceof TimeTicks))
      {
        res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
      }
      Map inventoryMap = null;
      try
      {
        // Each inventory step has its own try, so one failing does not stop discovery. putAll
        // overwrites any keys already in res with the inventory values.
        inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
        if (inventoryMap != null)
        {
          res.putAll(inventoryMap);
        }
      }
      catch (Exception ex)
      {
        log.error(ex);
      }
      try
      {
        inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
        if (inventoryMap != null)
        {
          res.putAll(inventoryMap);
        }
      }
      catch (Exception ex)
      {
        log.error(ex);
      }
      // 填充数据
      NodeInfo nodeInfo = new NodeInfo();
      // Every value read from res is cast to String. A key missing from the map sets the field to
      // null, while a non-String value throws ClassCastException, which the outer catch logs and
      // rethrows.
      nodeInfo.setSysObjID((String) res.get("sysObjId")); // 系统对象编号
      nodeInfo.setDeviceType("4"); // 发现的设备的类型
      nodeInfo.setIpAddress(deviceIdentify); // IP地址
      nodeInfo.setDescription((String) res.get("sysDesc"));
      nodeInfo.setAccountName("admin");
      nodeInfo.setAccountPassword("password");
      nodeInfo.setDeviceModel((String) res.get("deviceModel"));
      nodeInfo.setContact((String) res.get("contact"));
      nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
      // 软件版本
      nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
      // 固件版本
      nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
      nodeInfo.setName((String) res.get("sysName"));
      nodeInfo.setLocation((String) res.get("location"));
      nodeInfo.setStatus("1");
      nodeInfo.setMacAddress((String) res.get("macAddress"));
      nodeInfo.setSerialNumber((String) res.get("serial"));
      nodeInfo.setLastChange((String) res.get("lastChange"));
      nodeInfo.setLastestStart((String) res.get("sysUpTime"));
      nodeInfo.setPartNumber((String) res.get("partNumber"));
      nodeInfo.setOsName((String) res.get("osName"));
      boolean isController = false;
      // Always false here; nothing read from the device changes it.
      nodeInfo.setIsClusterController(isController);
      // 这里adpater是写死的
      nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi7.SMI7AdapterImpl");
      nodeInfo.setDiscoverTime(new Date());
      nodeInfo.setSupportType("1");
      // These three calls reuse the still-open adapter, so they must run inside the try before
      // finally closes the session.
      nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
      nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter, "Smart_Switch").collect());
      CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[] { new OID("1.3.6.1.4.1.4526.21.1.1.2.4.0"), new OID("1.3.6.1.4.1.4526.21.1.1.2.5.0") });
      return nodeInfo;
    }
    catch (Exception ex)
    {
      log.error("discoverSingleDevice error for " + deviceIdentify, ex);
      throw ex;
    }
    finally
    {
      if (snmpAdapter != null)
      {
        snmpAdapter.closeSession();
      }
      snmpAdapter = null;
    }
  }

}
