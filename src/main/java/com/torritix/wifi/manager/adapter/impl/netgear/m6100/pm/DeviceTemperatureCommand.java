/*
 * Reports one temperature for the node: the reading from the first temperature-table row whose
 * slot is flagged as supervisor. Simulator nodes get a random value instead. Real nodes use a
 * single adapter session, released in finally, and getByIndex delegates to collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DeviceTemperatureCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(DeviceTemperatureCommand.class);
  public static String[] attrs = { "temperature" };
  
  private static OID[] oids = { new OID("1.3.6.1.4.1.4526.10.43.1.8.1.5.1.0") };
  
  public DeviceTemperatureCommand(NodeInfo node)
  {
    super(node);
  }
  
  public Map collect()
  {
    if (this.node.isSimulator())
    {
      Map m = new HashMap();
      // nextInt(66) yields 0 to 65, so simulated temperatures range from 8 to 73.
      m.put("temperature", Long.valueOf(new Random().nextInt(66) + 8));
      return m;
    }
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try
    {
      snmpAdapter = ConfigCMD.getAdapter(this.node);
      List<Map> tempTValue = null;
      try
      {
        tempTValue = snmpAdapter.getTable(new String[] { "temperature" }, 
          new OID[] { new OID("1.3.6.1.4.1.4526.10.43.1.8.1.5") }, 
          new String[] { "slotNumber", "sensorIndex" }, new Integer[] { 
          Integer.valueOf(2), Integer.valueOf(2) }, null);
        Integer sensorIndex = null;
        Integer slotNumber = null;
        String temperature = null;
        for (Map m : tempTValue)
        {
          // The three keys are removed so the returned map carries only the parsed temperature.
          slotNumber = (Integer)m.remove("slotNumber");
          sensorIndex = (Integer)m.remove("sensorIndex");
          temperature = (String)m.remove("temperature");
          if ((slotNumber != null) && (slotNumber.intValue() > 0) && 
            (slotNumber.intValue() < 4)) {
            try
            {
              // For each row, the slot's supervisor column is read; an error here is logged and
              // the loop moves on to the next row.
              Map unitStatus = snmpAdapter.get(new String[] { "supervisor" }, 
                new OID[] { 
                new OID("1.3.6.1.4.1.4526.10.13.2.2.1.6." + slotNumber) });
              // Only a raw supervisor value of 1 qualifies. With slot 1 reporting 2 and slot 2
              // reporting 1, the slot 2 reading is returned.
              if (unitStatus.remove("supervisor").equals("1")) {
                try
                {
                  // A non-numeric reading is logged and skipped, so a later row can still supply
                  // the value.
                  m.put("temperature", Double.valueOf(temperature));
                  return m;
                }
                catch (Exception ex)
                {
                  log.error("Invalid value:" + m.get("temperature"));
                  continue;
                }
              }
            }
            catch (Exception ex)
            {
              log.error(ex);
            }
          }
        }
      }
      catch (Exception ex)
      {
        log.error(ex);
      }
      snmpAdapter.get(attrs, oids);
      // Reached when no supervisor row gave a numeric reading, so no temperature is reported.
      return null;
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
