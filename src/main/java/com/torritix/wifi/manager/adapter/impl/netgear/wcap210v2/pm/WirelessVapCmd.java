/*
 * Reads the VAP table of an access point over SNMP in one getTable call. Columns are named by
 * WcNetgearColllect.vapOtherAttr, and rows are indexed by wlanIndex and vapStIndex. The list is
 * passed to the inherited setVapEnums and returned. Simulator nodes and any exception give null,
 * and the adapter's session is released in finally whenever one was obtained.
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

public class WirelessVapCmd extends WcNetgearColllect{
    private static Logger log = Logger.getLogger(WirelessVapCmd.class);



    public WirelessVapCmd(NodeInfo dev) {
		super(dev);
	}

    /**
     * Nine column OIDs end .1 through .9 under the same table prefix that WirelessSSIDmonitor
     * reads from .2 onward. The array is public and static, so all instances share it.
     */
    public static OID oids[] = { new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.2"), new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.4"), new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.6"), new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.8"), new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.9")
   };

    @Override
    public Object collect() {
    	if(node.isSimulator()){
    		 return null;
    	}
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
             list = snmpAdapter.getTable(WcNetgearColllect.vapOtherAttr, oids, new String[] {"wlanIndex","vapStIndex"}, new Integer[] {new Integer(2),new Integer(2)});

            super.setVapEnums(list);
            return list;
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            return null;
        } finally {
            if (snmpAdapter != null)
                snmpAdapter.releaseSession();
        }
    }

    /**
     * Ignores indexes and attrs and returns the whole table from collect.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
