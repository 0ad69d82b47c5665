/*
 * Builds per-SSID rows for a device by joining two SNMP tables on the pair wlanIndex, vapIndex.
 * collect reads the first column of one table, then reads each further column on its own and
 * merges it into that list. It then reads six columns of a second table and merges them too, after
 * which the base class fills enum values into the merged rows. An empty or missing result, or any
 * exception, gives null, and the session is released on every path once an adapter was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessSSIDmonitor extends WcNetgearColllect {
    
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);
    
    /**
     * Twelve columns, used by position: oids[i] is read under the name wnSsidAttr[i], so
     * wnSsidAttr must have no more than twelve entries or the loop throws and collect returns
     * null.
     */
    private OID[] oids =  {
            
            new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.2")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.3")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.4")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.5")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.6")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.7")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.8")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.9")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.10")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.11")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.12")
            ,new OID("1.3.6.1.4.1.4526.100.7.16.7.5.1.13")  
            
            };
    
    private static String [] attrs1 = {
        "profileName","profileStatus","ssid","hideNetwork","vlanId","authenType"
        };
    
    /**
     * Matches attrs1 one to one; these are columns 2 to 6 and 8 of the table WirelessVapCmd reads
     * in full.
     */
    private OID[] oids1 = {
            new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.16.3.1.1.8") 
    };
    

    public WirelessSSIDmonitor(NodeInfo node) {
        super(node);
    }
    
    @Override
    public Object collect() {
        if (node.isSimulator()) return null;
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // fetch each SSID column separately and merge rows by index
            list = snmpAdapter.getTable(new String[]{super.wnSsidAttr[0]}, new OID[]{oids[0]},  
                    new String[]{"wlanIndex","vapIndex"},
                    new Integer[]{new Integer(2),new Integer(2)});
            // Starts at 1 because column 0 has already seeded list.
            for (int i = 1; i < super.wnSsidAttr.length; i++) {
                 List listOther = snmpAdapter.getTable(new String[]{super.wnSsidAttr[i]}, new OID[]{oids[i]},  
                            new String[]{"wlanIndex","vapIndex"},
                            new Integer[]{new Integer(2),new Integer(2)});
                 ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
            }
            
            // Uses the same index names and index arguments as the reads above so that setList1
            // can match its rows.
            List list1 = snmpAdapter.getTable(attrs1, oids1, new String[] {"wlanIndex","vapIndex"}, new Integer[] {new Integer(2),new Integer(2)});
            
            // Needs at least one SSID row and a non-null second table; otherwise control falls
            // through to the debug log and the null return below.
            if (list != null && list1 != null && list.size() > 0) {
                ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
                super.setSSIDCollectEnumsMap(list);
                return list;
            }
            log.debug("all is null"); 
        } catch (Exception e) {
            if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
            log.error(e);
            return null;
        }finally{          
            if(snmpAdapter!=null) snmpAdapter.releaseSession();
        }
        return null;
    }
    
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
