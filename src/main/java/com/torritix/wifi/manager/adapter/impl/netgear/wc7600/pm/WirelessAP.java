/*
 * Lists the access points under a controller, or fetches one AP's details. Simulators get one map
 * per child AP with fixed placeholder values. Otherwise collect reads DiscoverCommand's AP table
 * plus a second table keyed by macAddress and hands both to ListPageUtils.setList1. getByIndex
 * reads both OID sets at a single AP's index and merges the maps with ListPageUtils.setMapMerge.
 * Both paths release the SNMP session in finally and return null on an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.discover.DiscoverCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessAP extends WcNetgearColllect {

  private static Logger log = Logger.getLogger(WcNetgearColllect.class);

  public WirelessAP(NodeInfo node) {
    super(node);
  }

  @Override
  public List<Map> collect() {
    if (node.isSimulator()) {
      List<Map> listAP = new ArrayList<Map>();
      for (NodeInfo ap : node.getChildren()) {
        Map map = new HashMap();
        map.put("macAddress", ap.getMacAddress());
        map.put("ipAddress", ap.getIpAddress());
        map.put("apName", ap.getName());
        map.put("deviceModel", ap.getDeviceModel());
        map.put("antenna", "11");
        map.put("location", "0");
        map.put("building", "0");
        map.put("floor", "0");
        map.put("loccationx", 0);
        map.put("loccationy", 0);
        map.put("state", "connected");
        map.put("group", "0");
        listAP.add(map);
      }

      return listAP;

    } else {
      List list = null;
      HHSnmpCmdAdapter snmpAdapter = null;
      try {
        snmpAdapter = ConfigCMD.getAdapter(node);
        list = snmpAdapter.getTable(DiscoverCommand.apInfoAttrs, DiscoverCommand.apInfoOIDs);
        List list1 = snmpAdapter.getTable(apInfoAttrs1, apInfoOIDs1);
        // When either table is null or the first is empty, only a debug message is logged and the
        // first list is returned as read, so the result may be null or empty.
        if (list != null && list1 != null && list.size() > 0) {
          ListPageUtils.setList1(list, list1, "macAddress");
        } else {
          log.debug("all is null");
        }

      } catch (Exception e) {
        if (PropertiesUtils.getSystemDebug()) {
          e.printStackTrace();
        }
        return null;
      } finally {
        if (snmpAdapter != null) {
          snmpAdapter.releaseSession();
        }
      }
      return list;
    }
  }





  /**
   * Attribute names for the second table, matched position by position with apInfoOIDs1;
   * macAddress is the key used to join its rows to the discovery table.
   */
  private static final String[] apInfoAttrs1 = {
    "macAddress",
    "24GChannel",
    "5GChannel"
  };
  private static final OID[] apInfoOIDs1 = {
    new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.1"),
    new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.6"),
    new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.7")
  };

  /**
   * Builds the index suffix ".6" plus getMacIndex of the MAC stored under AP_MAC, so indexes must
   * hold that key; clientAttr is not read, and a simulator node always gets null.
   */
  public Object getByIndex(Map indexes, List<String> clientAttr) {
    if (node.isSimulator()) {
      return null;
    } else {
      List list = null;
      HHSnmpCmdAdapter snmpAdapter = null;
      try {
        snmpAdapter = ConfigCMD.getAdapter(node);
        String clientMac = indexes.get(AP_MAC).toString();
        String otherMac = ".6" + getMacIndex(clientMac);
        Map ap = super.getByIndex(snmpAdapter, otherMac, DiscoverCommand.apInfoAttrs,
            DiscoverCommand.apInfoOIDs);
        Map ap1 = super.getByIndex(snmpAdapter, otherMac, apInfoAttrs1, apInfoOIDs1);
        // The channel values from ap1 are merged into ap, which is the map returned.
        ListPageUtils.setMapMerge(ap, ap1);
        return ap;

      } catch (Exception e) {
        if (PropertiesUtils.getSystemDebug()) {
          e.printStackTrace();
        }
        return null;
      } finally {
        if (snmpAdapter != null) {
          snmpAdapter.releaseSession();
        }
      }

    }
  }

}
