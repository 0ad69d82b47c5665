/*
 * Reads the full eleven-column VAP table of a device over SNMP, keyed by wlanIndex and vapStIndex,
 * and returns its rows after the base class has translated enum values. Simulated nodes and
 * failures give null, and the SNMP session is released on every path once an adapter exists.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessVapCmd extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessVapCmd.class);
    
    public WirelessVapCmd(NodeInfo node) {
        super(node);
    }
    
    /**
     * Columns 1 to 11 of the same table whose columns 2 to 6 and 8 WirelessSSIDmonitor joins into
     * its SSID rows; they are passed in this order together with vap320And360Attr.
     */
    public static OID[] oids = {
          new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.1")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.2")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.3")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.4")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.5")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.6")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.7")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.8")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.9")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.10")
         ,new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.11")        
         };
    
    @Override
    @SuppressWarnings("unchecked")
    public Object collect() {
        if (node.isSimulator()) return null;
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try{
            snmpAdapter = ConfigCMD.getAdapter(node);
            // The second index here is named vapStIndex, not vapIndex as in WirelessSSIDmonitor,
            // so rows from the two classes do not share that key name.
            list = snmpAdapter.getTable(super.vap320And360Attr, oids,
                        new String[] { "wlanIndex", "vapStIndex"},
                        new Integer[] { new Integer(2), new Integer(2)});
            WcNetgearColllect.setVapEnums(list);  
            return list;
        } catch (Exception e) {
            if(PropertiesUtils.getSystemDebug())e.printStackTrace();
            return null;
        }finally{          
            if(snmpAdapter!=null) snmpAdapter.releaseSession();
        }       
    }

    /**
     * Ignores its arguments and rereads the whole table.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
