package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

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
  
  private static String[] attrs = { "forwarding_state", "designated_bridge", 
    "designated_cost", "designated_port", "path_cost", "port_id" };
  private OID[] oids = { new OID("1.3.6.1.4.1.4526.10.1.2.15.9.1.5"), 
    new OID("1.3.6.1.4.1.4526.10.1.2.15.9.1.9"), 
    new OID("1.3.6.1.4.1.4526.10.1.2.15.9.1.10"), 
    new OID("1.3.6.1.4.1.4526.10.1.2.15.9.1.11"), 
    new OID("1.3.6.1.4.1.4526.10.1.2.15.9.1.7"), 
    new OID("1.3.6.1.4.1.4526.10.1.2.15.9.1.6") };
  
  private static Map<String, Map> enumsMapping = new HashMap();
  
  static
  {
    Map m = new HashMap();
    m.put("1", "Discarding");
    m.put("2", "Learning");
    m.put("3", "Forwarding");
    m.put("4", "Disabled");
    m.put("5", "Manual Forwarding");
    m.put("6", "Not Participate");
    enumsMapping.put("forwarding_state", m);
  }
  
  public STPPortStatusCommand(NodeInfo node)
  {
    super(node);
  }
  
  public Object collect()
  {
    if (this.node.isSimulator())
    {
      try
      {
        Thread.sleep(500L);
      }
      catch (Exception ex) {}
      return null;
    }
    this.node.getIpAddress();
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(this.node);
      
      // Rows are indexed by one integer component named "ifIndex"; forwarding_state codes are
      // mapped to text in place.
      List<Map> value = snmpAdapter.getTable(attrs, this.oids, new String[] { "ifIndex" }, new Integer[] { Integer.valueOf(2) }, null);
      if (value != null) {
        for (Map m : value) {
          processEnumsValue(enumsMapping, "forwarding_state", m);
        }
      }
      return value;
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
    if (indexes == null) {
      return collect();
    }
    // A missing or blank interface index falls back to the full table walk.
    Object if_index = indexes.get(INTERFACE_INDEX);
    if ((if_index == null) || (if_index.toString().trim().equals(""))) {
      return collect();
    }
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(this.node);
      return getPortStatusInfo(if_index.toString(), snmpAdapter);
    }
    catch (Exception e)
    {
      log.error(e);
      return null;
    }
    finally
    {
      if (snmpAdapter != null) {
        snmpAdapter.releaseSession();
      }
    }
  }
  
  private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter)
    throws Exception
  {
    Map res = null;
    
    // Reads each column at the given index; port_id from the bridge port table then overrides the
    // value read here.
    Integer portID = null;
    try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
    Map info = snmpAdapter.get(attrs, getNewOIDWithIndex(this.oids, portID != null ? portID.toString() : if_index));
    processEnumsValue(enumsMapping, "forwarding_state", info);
    if (portID != null) info.put("port_id", portID.toString());
    return info;
  }
  
  private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter)
    throws Exception
  {
    Map res = null;
    // Walks the bridge port to ifIndex table and returns the first port whose ifIndex string
    // equals the given index, or null.
    List<Map> value = snmpAdapter.getTable(new String[] { "ifIndex" }, new OID[] {

      new OID("1.3.6.1.2.1.17.1.4.1.2") }, new String[] { "port_id" }, 
      new Integer[] { Integer.valueOf(2) }, null);
    if (value != null) {
      for (Map m : value) {
        if (if_index.equals(m.get("ifIndex"))) {
          return (Integer)m.get("port_id");
        }
      }
    }
    return null;
  }
}
