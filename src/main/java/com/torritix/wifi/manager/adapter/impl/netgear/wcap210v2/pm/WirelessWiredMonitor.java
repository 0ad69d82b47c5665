/*
 * Fetches four scalar values, whose OIDs end in .0, from an access point with one SNMP get and
 * names them by the inherited wnWiredAttr. The map is passed to setWiredEnums and returned. As in
 * the sibling collectors, simulator nodes and exceptions return null, and the adapter session is
 * released in finally.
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

public class WirelessWiredMonitor extends WcNetgearColllect{
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);


    private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.15.8.1.1.0"), new OID("1.3.6.1.4.1.4526.100.7.15.8.1.2.0"), new OID("1.3.6.1.4.1.4526.100.7.15.8.1.3.0"),new OID("1.3.6.1.4.1.4526.100.7.15.8.1.4.0")};
    
    public WirelessWiredMonitor(NodeInfo dev) {
		super(dev);
	}

    @Override
    public Object collect() {
        if(node.isSimulator()){
   		 return null;
   	}
       Map res = null;
       HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(wnWiredAttr, oids);
         // A null map from get skips setWiredEnums and is logged only at debug level.
         if (res == null){
        	 log.debug("all is null");
        	 return null;
         }
         super.setWiredEnums(res);
         return res;
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null)
                snmpAdapter.releaseSession();
        }
    }

    /**
     * indexes and attrs are not used, so each call performs a fresh get.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return  collect();
    }
}
