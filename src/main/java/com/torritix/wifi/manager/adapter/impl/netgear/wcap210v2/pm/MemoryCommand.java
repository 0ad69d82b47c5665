/*
 * Computes a node's memory use as a percentage from two SNMP values read in one get, with keys
 * taken from attrs in the same order as oids. The result maps MEMORY_USED to that percentage. It
 * is an empty map when either value is zero or negative, and null on any read or parse failure.
 * getByIndex runs the same collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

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

  public static String[] attrs =
      new String[] { "MemAvailable", "MemFree"
      };

  private static OID[] oids = {
    new OID("1.3.6.1.4.1.4526.100.7.15.8.3.3.0"),
    new OID("1.3.6.1.4.1.4526.100.7.15.8.3.4.0")
  };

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
      snmpAdapter = ConfigCMD.getAdapter(node);
      res = snmpAdapter.get(attrs, oids);
      if (res == null)
      {
        return null;
      }
      Map<String, Double> m = new HashMap<String, Double>();

      long MemAvailable = 0;
      long MemFree = 0;
      try
      {
        // Each value is cast to String before parsing, so a missing, non-String or non-numeric
        // value logs the raw value and returns null.
        MemAvailable = Long.parseLong((String) res.get("MemAvailable"));
      } catch (Exception ex)
      {
        log.error("Invalid MemAvailable:" + res.get("MemAvailable"));
        return null;
      }

      try
      {
        MemFree = Long.parseLong((String) res.get("MemFree"));
      } catch (Exception ex)
      {
        log.error("Invalid MemFree:" + res.get("MemFree"));
        return null;
      }
      // Both values must be positive, which rules out dividing by zero; otherwise the map is
      // returned empty.
      if (MemAvailable > 0 && MemFree > 0)
      {
        // For example, MemAvailable 3000 and MemFree 1001 give 1999 * 100 / 3000 = 66.633...,
        // stored as 66.63; MemFree above MemAvailable would go negative and is clamped to 0.
        double utilization = (MemAvailable - MemFree) * 100D / MemAvailable;
        if (utilization > 100.0D)
          utilization = 100.0D;
        if (utilization < 0.0D)
          utilization = 0.0D;

        // Rounded half-up to two decimals.
        m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
      }

      return m;

    } catch (Exception e)
    {
      log.error(e);
      return null;
    } finally
    {
      if (snmpAdapter != null)
      {
        snmpAdapter.releaseSession();
      }
    }
  }

  public Object getByIndex(Map indexes, List<String> attrs)
  {
    return this.collect();
  }
}
