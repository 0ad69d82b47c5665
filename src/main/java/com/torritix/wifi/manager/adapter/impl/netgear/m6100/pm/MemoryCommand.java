/*
 * Computes memory utilisation from two SNMP scalars, available and free memory, and returns it as
 * memory_used, a percentage rounded to two decimals. One adapter session serves the read and is
 * released in finally. getByIndex delegates to collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class MemoryCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(MemoryCommand.class);
  public static String MEMORY_USED = "memory_used";
  public static String[] attrs = { "MemAvailable", "MemFree" };
  
  /**
   * Listed in the same order as the names in attrs.
   */
  private static OID[] oids = { new OID("1.3.6.1.4.1.4526.10.1.1.4.2.0"), 
    new OID("1.3.6.1.4.1.4526.10.1.1.4.1.0") };
  
  public MemoryCommand(NodeInfo node)
  {
    super(node);
  }
  
  public Map collect()
  {
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(this.node);
      res = snmpAdapter.get(attrs, oids);
      if (res == null) {
        return null;
      }
      Map<String, Double> m = new HashMap();
      long MemAvailable = 0L;
      long MemFree = 0L;
      try
      {
        // If either value fails to parse as a long, collect returns null rather than a partial
        // map.
        MemAvailable = Long.parseLong((String)res.get("MemAvailable"));
      }
      catch (Exception ex)
      {
        log.error("Invalid MemAvailable:" + res.get("MemAvailable"));
        return null;
      }
      try
      {
        MemFree = Long.parseLong((String)res.get("MemFree"));
      }
      catch (Exception ex)
      {
        log.error("Invalid MemFree:" + res.get("MemFree"));
        return null;
      }
      // A zero or negative value in either field skips the calculation, so the map comes back
      // empty, without memory_used.
      if ((MemAvailable > 0L) && (MemFree > 0L))
      {
        // This is the used share of available memory: 1000 available and 250 free give 75.0. If
        // free exceeds available, the result goes negative and is clamped to 0.
        double utilization = (MemAvailable - MemFree) * 100.0D / MemAvailable;
        if (utilization > 100.0D) {
          utilization = 100.0D;
        }
        if (utilization < 0.0D) {
          utilization = 0.0D;
        }
        m.put(MEMORY_USED, Double.valueOf(new BigDecimal(utilization).setScale(2, 4).doubleValue()));
      }
      
      return m;
    }
    catch (Exception e)
    {
      log.error(e);
    }
    finally
    {
      if (snmpAdapter != null) {
        snmpAdapter.releaseSession();
      }
    }
    return null;
  }
  
  public Object getByIndex(Map indexes, List<String> attrs)
  {
    return collect();
  }
}
