/*
 * Reads one SNMP scalar holding CPU usage for the node, converts it with
 * SetDeviceThinApInfo.getCPUUsed, and returns it under cpu_used rounded to two decimals. Each call
 * gets an adapter from ConfigCMD and releases its session in the finally block. getByIndex ignores
 * its arguments and delegates to collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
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

public class CPUCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(CPUCommand.class);
  public static String CPU_USED = "cpu_used";
  public static String[] attrs = { "cpu_used" };
  
  /**
   * A single scalar OID, paired by position with the one name in attrs.
   */
  private static OID[] oids = { new OID("1.3.6.1.4.1.4526.10.1.1.4.9.0") };
  
  public CPUCommand(NodeInfo node)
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
      
      Map cpuUsed = snmpAdapter.get(attrs, oids);
      if (cpuUsed == null) {
        return null;
      }
      Map<String, Double> m = new HashMap();
      long value = 0L;
      double f = SetDeviceThinApInfo.getCPUUsed(
        (String)cpuUsed.get("cpu_used"));
      
      // setScale(2, 4) rounds half up to two decimals, so a reading of 12.125 is stored as 12.13.
      m.put("cpu_used", Double.valueOf(new BigDecimal(f).setScale(2, 4).doubleValue()));
      return m;
    }
    catch (Exception e)
    {
      // Any exception, including one from the conversion, is logged, and collect falls through to
      // return null.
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
