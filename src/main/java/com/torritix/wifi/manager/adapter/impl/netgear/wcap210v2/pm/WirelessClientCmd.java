/*
 * Reads an access point's wireless client table over SNMP. collect walks the table with one column
 * for each clientAttrs name and its matching oids entry, keys each row by radioIndex and
 * client_mac, and has the base class convert enumerated values. getByIndex fetches a single client
 * row, building the instance suffix from the radio index and the MAC's index form. Each call takes
 * its own SNMP adapter and releases it in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCmd extends WcNetgearColllect
{

  private static Logger log = Logger.getLogger(WirelessClientCmd.class);

  public WirelessClientCmd(NodeInfo node)
  {
    super(node);
  }

  /**
   * clientAttrs and oids are parallel, 22 entries each, so clientAttrs[i] is read from oids[i];
   * adding a column means changing both arrays in step.
   */
  protected static String[] clientAttrs =
      new String[] { "client_ip", "associationTime", "wirelessMode", "ssid", "bssid", "snr", "channelWidth",
          "sessionStatus", "rssi", "idletime", "stationChannel", "tx_rate", "rx_rate", "station_state", "authenType",
          "aid", "tx_seq", "rx_seq", "stationCapability", "cipher", "rx_bytes", "tx_bytes" };

  private OID[] oids = {
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.2"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.3"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.4"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.5"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.6"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.7"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.8"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.9"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.10"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.11"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.12"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.13"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.14"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.15"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.16"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.17"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.18"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.19"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.20"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.21"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.22"),
    new OID("1.3.6.1.4.1.4526.100.7.15.9.1.1.23")
  };

  @Override
  public List<Map> collect()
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
      // get entry table
      list =
          snmpAdapter.getTable(clientAttrs, oids, new String[] { "radioIndex", "client_mac" }, new Integer[] {
            new Integer(2), new Integer(1)
          });
      super.setClientEnumsForAP(list);
      return list;
    } catch (Exception e)
    {
      // A stack trace is printed only when system debug is on; otherwise the exception is dropped
      // and null is returned.
      if (PropertiesUtils.getSystemDebug())
      {
        e.printStackTrace();
      }
      return null;
    } finally
    {
      if (snmpAdapter != null)
      {
        snmpAdapter.releaseSession();
      }
    }

  }

  public Object getByIndex(Map indexes, List<String> clientAttr)
  {
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(node);
      // A missing CLIENT_MAC or RADIO_INDEX entry throws on toString; the catch below turns that
      // into a null result.
      String clientMac = indexes.get(CLIENT_MAC).toString();
      String macId = this.getMacIndex(clientMac);
      String radioIndex = indexes.get(RADIO_INDEX).toString();
      // get a single entry by radio index and client mac
      Map client = super.getByIndex(snmpAdapter, "." + radioIndex + macId, clientAttrs, oids);
      super.setClientEnumsMapForAP(client);
      return client;
    } catch (Exception e)
    {
      if (PropertiesUtils.getSystemDebug())
      {
        e.printStackTrace();
      }
      return null;
    } finally
    {
      if (snmpAdapter != null)
      {
        snmpAdapter.releaseSession();
      }
    }
  }
}
