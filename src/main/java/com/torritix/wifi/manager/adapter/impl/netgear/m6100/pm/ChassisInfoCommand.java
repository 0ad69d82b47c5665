/*
 * Builds a status view of three chassis slots from SNMP tables. collect first creates a default
 * entry for each of slots 1 to 3. It then merges in rows from a temperature table and from the
 * unit table, mapping status codes to labels, deciding the supervisor flag and resolving each
 * blade type with an extra get. All reads share one adapter session, which is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ChassisInfoCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(ChassisInfoCommand.class);
  private static String[] attrs = { "supervisor", "status", 
    "version", "bladeType" };
  /**
   * The unit table columns, listed in the same order as the names in attrs.
   */
  private OID[] oids = {
    new OID("1.3.6.1.4.1.4526.10.13.2.2.1.6"), 
    new OID("1.3.6.1.4.1.4526.10.13.2.2.1.11"), 
    new OID("1.3.6.1.4.1.4526.10.13.2.2.1.12"), 
    new OID("1.3.6.1.4.1.4526.10.13.2.2.1.4") };
  
  /**
   * Code-to-label tables keyed by attribute name: status covers codes 1 to 8 and supervisor covers
   * codes 1 to 3.
   */
  private static Map<String, Map> enumsMapping = new HashMap();
  
  static
  {
    Map m = new HashMap();
    m.put("1", "OK");
    m.put("2", "Unsupported");
    m.put("3", "Code Mismatch");
    m.put("4", "Config Mismatch");
    m.put("5", "Sdm Mismatch");
    m.put("6", "Not Present");
    m.put("7", "Code Update");
    m.put("8", "Stm Mismatch");
    enumsMapping.put("status", m);
    
    m = new HashMap();
    m.put("1", "Yes");
    m.put("2", "No");
    m.put("3", "NA");
    enumsMapping.put("supervisor", m);
  }
  
  public ChassisInfoCommand(NodeInfo node)
  {
    super(node);
  }
  
  public Object collect()
  {
    // Simulator nodes get no rows after a short delay instead of an SNMP query: the simulator
    // holds no chassis data.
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
      
      // A null unit table ends collection with null; the temperature table below is optional.
      List<Map> value = snmpAdapter.getTable(attrs, this.oids, new String[] { "slotNumber" }, new Integer[] { Integer.valueOf(2) }, null);
      if (value == null) {
        return null;
      }
      List<Map> tempTValue = null;
      // The temperature read has its own catch, so a failure there only leaves every temperature
      // blank instead of discarding the chassis data.
      try
      {
        tempTValue = snmpAdapter.getTable(new String[] { "temperature" }, new OID[] {

          new OID("1.3.6.1.4.1.4526.10.43.1.8.1.5") }, new String[] { "slotNumber", 
          "sensorIndex" }, new Integer[] { Integer.valueOf(2), Integer.valueOf(2) }, 
          null);
      }
      catch (Exception ex)
      {
        log.error(ex);
      }
      Map<Integer, Map> slotInfos = new HashMap();
      Map tempMap = null;
      // These defaults guarantee exactly three entries, one per slot, whatever the device reports.
      // Slots 1 and 2 start with supervisor No, slot 3 starts with NA, and all other fields start
      // empty.
      for (int i = 1; i <= 3; i++)
      {
        tempMap = new HashMap();
        tempMap.put("slotNumber", Integer.valueOf(i));
        if (i == 1) {
          tempMap.put("slotType", "Supervisory Module");
        } else if (i == 2) {
          tempMap.put("slotType", "Secondary Supervisory Module");
        } else {
          tempMap.put("slotType", "I/O Module");
        }
        tempMap.put("bladeType", "");
        tempMap.put("status", "");
        if (i == 3) {
          tempMap.put("supervisor", "NA");
        } else {
          tempMap.put("supervisor", "No");
        }
        tempMap.put("version", "");
        tempMap.put("temperature", "");
        slotInfos.put(Integer.valueOf(i), tempMap);
      }
      Integer slotNumber = null;
      String bladeType = null;
      String supervisor = null;
      Map bladeTypeMap = null;
      Integer sensorIndex = null;
      if (tempTValue != null) {
        for (Map m : tempTValue)
        {
          // Removing the index keys leaves only temperature to merge. When a slot has several
          // sensor rows, the last one in the list overwrites the earlier ones.
          slotNumber = (Integer)m.remove("slotNumber");
          sensorIndex = (Integer)m.remove("sensorIndex");
          if ((slotNumber != null) && (slotNumber.intValue() > 0) && 
            (slotNumber.intValue() < 4)) {
            slotInfos.get(slotNumber).putAll(m);
          }
        }
      }
      for (Map m : value)
      {
        slotNumber = (Integer)m.get("slotNumber");
        bladeType = (String)m.get("bladeType");
        // supervisor is removed from the row so the slot default survives unless the raw value is
        // 1 for slot 1 or 2. A slot 3 row reporting 1 therefore still shows NA.
        supervisor = (String)m.remove("supervisor");
        processEnumsValue(enumsMapping, "status", m);
        if ((supervisor != null) && (slotNumber != null) && 
          (slotNumber.intValue() < 3) && (supervisor.equals("1"))) {
          m.put("supervisor", "Yes");
        }
        if (bladeType != null) {
          try
          {
            // The raw bladeType value becomes the last arc of a second OID, and the returned map
            // is merged into the row. A failed lookup is logged, and the row keeps its raw value.
            bladeTypeMap = snmpAdapter.get("bladeType", 
              new OID("1.3.6.1.4.1.4526.10.13.2.1.1.4." + bladeType));
            if (bladeTypeMap != null) {
              m.putAll(bladeTypeMap);
            }
          }
          catch (Exception ex)
          {
            log.error("Get unit type error:", ex);
          }
        }
        // Rows whose slot number is missing or outside 1 to 3 are dropped; the rest overwrite the
        // matching defaults.
        if ((slotNumber != null) && (slotNumber.intValue() > 0) && 
          (slotNumber.intValue() < 4))
        {
          slotInfos.get(slotNumber).putAll(m);
          continue;
        }
      }
      return new Vector(slotInfos.values());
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
