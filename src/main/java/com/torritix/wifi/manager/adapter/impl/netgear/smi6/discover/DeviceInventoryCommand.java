/*
 * Reads a node's standard SNMP system-group values in one get and returns them as a map keyed by
 * attribute name, with uptime converted from TimeTicks by SnmpCommandUtil. The adapter comes from
 * ConfigCMD for the node given to the constructor, and its session is released after every
 * attempt. Any failure yields null rather than an exception, and index lookups are not supported.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * Get Device Inventory
 */
public class DeviceInventoryCommand extends PMCollectCMD {

  /**
   * Names and OIDs are paired by position: the i-th name keys the value fetched for the i-th OID,
   * so both arrays must keep the same length and order.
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

  public DeviceInventoryCommand(NodeInfo node) {
    super(node);
  }
  

  @Override
  public Object collect() {
    HHSnmpCmdAdapter snmpAdapter = null;

    Map res = null;
    try {
      snmpAdapter = ConfigCMD.getAdapter(node);
      res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
      if (res == null) {
        return null;
      }
      
      // Conversion happens only when the adapter returned a TimeTicks, so a value of any other
      // type is left unchanged in the map.
      Object timeTick = res.get("sysUpTime");
      if (timeTick != null && timeTick instanceof TimeTicks) {
        res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
      }
      timeTick = res.get("lastChange");
      if (timeTick != null && timeTick instanceof TimeTicks) {
        res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
      }
    } catch (Exception ex) {
      // Adapter lookup and get failures are swallowed here, so callers cannot tell a failed read
      // from an empty one.
      return null;
    } finally {
      // Runs on every path, including the early null return, so the session is always given back.
      if (snmpAdapter != null) {
        snmpAdapter.releaseSession();
      }
    }

    return res;
  }

  @Override
  public Object getByIndex(Map indexes, List<String> attrs) {
    return null;
  }

}
