/*
 * Collects CPU usage for one node with a single SNMP get and returns a map of "cpu_used" to a
 * Double. Simulator nodes get a random value instead of a device read. getByIndex ignores its
 * arguments and runs the same collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class CPUCommand extends PMCollectCMD
{

  private static Logger log = Logger.getLogger(CPUCommand.class);

  /**
   * attrs and oids are parallel arrays: the value read at oids[i] is returned under the key
   * attrs[i].
   */
  public static String[] attrs = { "cpu_used" };

  private static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.15.8.3.1.0") };

  public CPUCommand(NodeInfo node)
  {
    super(node);
  }

  public Map collect()
  {
    if (node.isSimulator())
    {
      Map<String, Object> m = new HashMap<String, Object>();
      // nextInt(66) yields 0..65, so the simulated value lies in 8..73 and is stored as a Long,
      // not a Double.
      m.put("cpu_used", new Long(new Random().nextInt(66) + 8));
      return m;
    }
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(node);
      res = snmpAdapter.get(attrs, oids);
      if (res != null)
      {
        Map<String, Double> m = new HashMap<String, Double>();
        Iterator iter = res.keySet().iterator();
        Object key = null;
        while (iter.hasNext())
        {
          key = iter.next();
          try
          {
            // Each value is parsed as a Double from its string form, and one value that cannot be
            // parsed makes the whole result null.
            m.put(key.toString(), Double.valueOf(res.get(key).toString()));
          } catch (Exception ex)
          {
            return null;
          }
        }
        return m;
      } else
      {
        return null;
      }
    } catch (Exception e)
    {
      log.error(e);
      return null;
    } finally
    {
      // The SNMP session is released here on every path, including the early null returns.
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
