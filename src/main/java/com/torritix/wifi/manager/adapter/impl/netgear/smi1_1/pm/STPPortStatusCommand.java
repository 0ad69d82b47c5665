/*
 * Reads spanning-tree port status over SNMP, either as a whole table or for one interface. The
 * attrs names and oids pair up by position, and forwarding_state codes are relabelled through
 * enumsMapping. For one interface, the bridge port number is first looked up from the ifIndex and
 * used as the OID index, with the ifIndex itself as the fallback. Each path gets its own adapter
 * from ConfigCMD and releases its session in a finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class STPPortStatusCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(STPPortStatusCommand.class);
  /**
   * Column names in the same order as oids; entry i of one labels entry i of the other, so both
   * arrays must change together.
   */
  private static String[] attrs = { "forwarding_state", 
    "designated_bridge", "designated_cost", "designated_port", 
    "path_cost" };

  private OID[] oids = { 
    new OID("1.3.6.1.2.1.17.2.15.1.3"), new OID("1.3.6.1.2.1.17.2.15.1.8"), 
    new OID("1.3.6.1.2.1.17.2.15.1.7"), 
    new OID("1.3.6.1.2.1.17.2.15.1.9"), 
    new OID("1.3.6.1.2.1.17.2.15.1.5") };

  private static Map<String, Map> enumsMapping = new HashMap();

  /**
   * Raw forwarding_state codes, keyed as strings, mapped to labels for processEnumsValue; for
   * example "5" becomes Forwarding.
   */
  static
  {
    Map m = new HashMap();
    m.put("1", "Disabled");
    m.put("2", "Blocking");
    m.put("3", "Listening");
    m.put("4", "Learning");
    m.put("5", "Forwarding");
    m.put("6", "Broken");
    enumsMapping.put("forwarding_state", m);
  }

  public STPPortStatusCommand(NodeInfo node)
  {
    super(node);
  }

  @Override
  public Object collect() {
    if (this.node.isSimulator()) {
      try {
        Thread.sleep(500L);
      }
      catch (Exception e)
      {
      }
      // Simulated nodes return no rows after a short delay: the simulator holds no STP data.
      return null;
    }
    this.node.getIpAddress();
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try {
      snmpAdapter = ConfigCMD.getAdapter(this.node);
      // Rows are indexed under the name ifIndex, and each row is passed to processEnumsValue for
      // forwarding_state before the list is returned; a null table is returned as null.
      List<Map> value = snmpAdapter.getTable(attrs, this.oids, new String[] { "ifIndex" }, 
        new Integer[] { Integer.valueOf(2) }, null);
      if (value != null) {
        for (Map m : value) {
          processEnumsValue(enumsMapping, "forwarding_state", 
            m);
        }
      }
      return value;
    }
    catch (Exception e) {
      // Adapter or SNMP failures are logged and the method returns null.
      log.error(e);
    } finally {
      if (snmpAdapter != null)
        snmpAdapter.releaseSession();
    }
    return null;
  }

  /**
   * A null index map, or a missing or blank INTERFACE_INDEX, falls back to the whole table. The
   * attrs parameter is not read, and the class's own column list is used instead.
   */
  public Object getByIndex(Map indexes, List<String> attrs) {
    if (indexes == null)
      return collect();
    Object if_index = indexes.get(INTERFACE_INDEX);
    if ((if_index == null) || (if_index.toString().trim().equals(""))) {
      return collect();
    }
    HHSnmpCmdAdapter snmpAdapter = null;
    try {
      snmpAdapter = ConfigCMD.getAdapter(this.node);
      return getPortStatusInfo(if_index.toString(), snmpAdapter);
    }
    catch (Exception e) {
      log.error(e);
      return null;
    } finally {
      if (snmpAdapter != null)
        snmpAdapter.releaseSession();
    }
  }

  private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter)
    throws Exception
  {
    Map res = null;

    Integer portID = null;
    // A failed lookup is swallowed, so if no row maps ifIndex 7, the OIDs are indexed with 7
    // itself.
    try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
    Map info = snmpAdapter.get(attrs, getNewOIDWithIndex(this.oids, portID != null ? portID.toString() : if_index));
    processEnumsValue(enumsMapping, "forwarding_state", info);
    // port_id is added only when the lookup found a port.
    if (portID != null) info.put("port_id", portID.toString());
    return info;
  }

  /**
   * Scans the port-to-ifIndex table indexed as port_id and returns the first port whose ifIndex
   * value is String-equal to the argument, or null when the table is null or nothing matches.
   */
  private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter)
    throws Exception
  {
    Map res = null;
    List<Map> value = snmpAdapter.getTable(
      new String[] { "ifIndex" }, 
      new OID[] { new OID("1.3.6.1.2.1.17.1.4.1.2") }, 
      new String[] { "port_id" }, new Integer[] { Integer.valueOf(2) }, null);
    if (value != null) {
      for (Map m : value) {
        if (if_index.equals(m.get("ifIndex")))
          return (Integer)m.get("port_id");
      }
    }
    return null;
  }
}
