/*
 * Collects per-WLAN traffic counters over SNMP. collect reads the first column as the base table,
 * reads each further column as its own table, and merges each into the base by wlanIndex. It then
 * has the base class convert enumerated values. Column names come from the inherited wnRadioattrs1
 * and are read in step with oids. getByIndex ignores its arguments and returns the full table.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessDeviceTraffic extends WcNetgearColllect
{

  private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

  /**
   * oids[i] pairs with wnRadioattrs1[i] across five entries; a longer name array would throw at
   * oids[i], which the catch turns into null.
   */
  private OID[] oids = {
      new OID("1.3.6.1.4.1.4526.100.7.15.8.4.1.1"),
      new OID("1.3.6.1.4.1.4526.100.7.15.8.2.1.7"),
      new OID("1.3.6.1.4.1.4526.100.7.15.8.2.1.9"),
      new OID("1.3.6.1.4.1.4526.100.7.15.8.2.1.8"),
      new OID("1.3.6.1.4.1.4526.100.7.15.8.2.1.10"),
  };

  public WirelessDeviceTraffic(NodeInfo node)
  {
    super(node);
  }

  @Override
  public List<Map<String, Object>> collect()
  {
    // Simulator nodes get null rather than an empty list.
    if (node.isSimulator())
    {
      return null;
    }
    List list = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(node);
      list =
          snmpAdapter.getTable(new String[] { wnRadioattrs1[0] }, new OID[] { oids[0] },
              new String[] { "wlanIndex" }, new Integer[] { new Integer(2) });
      // fetch the remaining columns one by one and merge them by wlan index
      for (int i = 1; i < wnRadioattrs1.length; i++)
      {
        // Each call reads one column keyed by wlanIndex, and ListPageUtils.setList1 matches its
        // rows into the base list on "wlanIndex".
        List listOther = snmpAdapter.getTable(new String[] { wnRadioattrs1[i] }, new OID[] { oids[i] },
            new String[] { "wlanIndex" }, new Integer[] { new Integer(2) });
        ListPageUtils.setList1(list, listOther, "wlanIndex");
      }
      // A null base table is logged at debug level as "all is null" and falls through to the final
      // return of null.
      if (list != null)
      {
        super.setTrafficCollectEnumsMap(list);
        return list;
      } else
      {
        log.debug("all is null");
      }
    } catch (Exception e)
    {
      // A stack trace is printed only in system debug mode, while the error is always logged
      // before null is returned.
      if (PropertiesUtils.getSystemDebug())
      {
        e.printStackTrace();
      }
      log.error(e);
      return null;
    } finally
    {
      if (snmpAdapter != null)
      {
        snmpAdapter.releaseSession();
      }
    }
    return null;
  }

  public Object getByIndex(Map indexes, List<String> attrs)
  {
    return this.collect();
  }
}
