/*
 * Reads the six MIB-II system-group scalars from a managed node in one SNMP get and returns them
 * as a map, with TimeTicks values converted. The names and OIDs are paired by position. collect
 * takes an adapter for the node from ConfigCMD and releases its session in the finally block,
 * whether the get succeeds, returns null or throws. Any exception gives null instead of being
 * thrown on.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD
{
  /**
   * Names and OIDs are paired by index, so both arrays must keep the same length and order: the
   * name at position i becomes the map key for the value of OID i.
   */
  private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location" };

  private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0") };

  public DeviceInventoryCommand(NodeInfo node)
  {
    super(node);
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public Object collect()
  {
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(node);
      res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
      if (res == null)
      {
        return null;
      }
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
    }
    catch (Exception ex)
    {
      return null;
    }
    finally
    {
      if (snmpAdapter != null)
      {
        snmpAdapter.releaseSession();
      }
    }
    return res;
  }

  public Object getByIndex(Map indexs, List<String> sFileds)
  {
    return null;
  }

}
