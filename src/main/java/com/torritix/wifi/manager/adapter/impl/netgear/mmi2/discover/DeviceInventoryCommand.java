/*
 * Reads the standard system group of a known node over SNMP and returns it as a map keyed by
 * attribute name. collect gets an adapter for the node from ConfigCMD and issues one get for the
 * six paired names and OIDs. It then rewrites TimeTicks values into the form SnmpCommandUtil
 * produces and releases the session on every exit path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi2.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD {

    public DeviceInventoryCommand(NodeInfo node){
        super(node);
    }

    private static String[] deviceInfoAttrs = {
      "sysDesc",
      "sysObjId",
      "sysUpTime",
      "contact",
      "sysName",
      "location"
    };
    
  /**
   * Paired with deviceInfoAttrs by position, so index 2 of each gives the key sysUpTime for OID
   * 1.3.6.1.2.1.1.3.0; both arrays must keep the same order and length.
   */
  private static OID[] deviceInfoOIDs = {
      new OID("1.3.6.1.2.1.1.1.0"),
        new OID("1.3.6.1.2.1.1.2.0"),
        new OID("1.3.6.1.2.1.1.3.0"),
        new OID("1.3.6.1.2.1.1.4.0"),
        new OID("1.3.6.1.2.1.1.5.0"),
        new OID("1.3.6.1.2.1.1.6.0")
  }; 

    @Override
    public Object collect() {
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try{
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            res = snmpAdapter.get(deviceInfoAttrs,deviceInfoOIDs);
            if(res==null){
              return null;
           }
           
           Object timeTick = res.get("sysUpTime");
           if(timeTick!=null&&timeTick instanceof TimeTicks){
              res.put("sysUpTime",SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
           }
           
           timeTick = res.get("lastChange");
           if(timeTick!=null&&timeTick instanceof TimeTicks){
              res.put("lastChange",SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
           }
           
        }catch(Exception ex){
           // Any failure, including while getting the adapter, yields null, the same result as an
           // empty reply.
           return null;
        }finally{
            if(snmpAdapter!=null){
                snmpAdapter.releaseSession();
            }
        }
        return res;
    }

    @Override
    public Object getByIndex(Map indexes, List<String> attrs) {
        // Indexed lookup is not supported here and always returns null.
        return null;
    }
}
