/*
 * Reports reachability as device_status. The value is 1 when CommonPingCommand returns any result
 * and 0 when it returns null or throws. When the ping result is a Map, its entries are added as
 * well.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
  public static String[] attrs = { "device_status" };
  
  public DeviceStatusCommand(NodeInfo node)
  {
    super(node);
  }
  
  public Map collect()
  {
    int status = 0;
    Object returnValue = null;
    try
    {
      returnValue = new CommonPingCommand(this.node).collect();
      if (returnValue != null) {
        status = 1;
      }
    }
    catch (Exception ex)
    {
      log.error(ex);
    }
    Map m = new HashMap();
    m.put("device_status", Integer.valueOf(status));
    // This merge runs after device_status is set, so a ping result holding that same key would
    // replace the computed value.
    if ((returnValue != null) && ((returnValue instanceof Map))) {
      m.putAll((Map)returnValue);
    }
    return m;
  }
  
  public Object getByIndex(Map indexes, List<String> attrs)
  {
    return collect();
  }
}
