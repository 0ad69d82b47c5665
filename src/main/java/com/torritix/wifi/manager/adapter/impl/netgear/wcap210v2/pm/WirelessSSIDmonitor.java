/*
 * Builds the SSID table for an access point over SNMP from per-column tables and a second
 * six-column profile table. collect fetches the column for wnSsidAttr[0] first, then fetches each
 * further column on its own and hands it with that list to ListPageUtils.setList1 under the key
 * names wlanIndex,vapIndex. It then fetches the attrs1 columns in one call and hands them over the
 * same way. The list goes through setSSIDCollectEnumsMap and is returned; simulator nodes, missing
 * or empty results and exceptions give null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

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

public class WirelessSSIDmonitor extends WcNetgearColllect{
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);


    /**
     * Twelve OIDs end .2 through .13. oids[i] is read for each index i of wnSsidAttr, so that
     * array must hold at most twelve names; otherwise the loop throws and collect returns null.
     */
    private OID oids[] = { new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.3"), new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.5"), new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.7"), new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.8"),
            new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.9"), new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.10"),
            new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.11"), new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.12"),
            new OID("1.3.6.1.4.1.4526.100.7.15.8.5.1.13")};
    
    /**
     * attrs1 and oids1 are parallel arrays of six entries each. The last name, authenType, goes
     * with the OID ending .8, and the OID ending .7 is not requested.
     */
    private static String[] attrs1 = {"profileName","profileStatus","ssid","hideNetwork","vlanId","authenType"};
    private OID[] oids1 = { new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.2"), new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.4"), new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.6"), new OID("1.3.6.1.4.1.4526.100.7.15.3.1.1.8") };

    public WirelessSSIDmonitor(NodeInfo dev) {
		super(dev);
	}

    @Override
    public List<Map> collect() {
    	if(node.isSimulator()){
    		 return null;
    	}
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
             // Every getTable call here names its rows by the index pair wlanIndex, vapIndex,
             // which is the same pair given as the key string to setList1.
             list = snmpAdapter.getTable(new String[] {super.wnSsidAttr[0]}, new OID[] {oids[0]}, new String[] {"wlanIndex","vapIndex"}, new Integer[] {new Integer(2),new Integer(2)});
            // The loop starts at 1 because column 0 already filled list above, and each further
            // column is fetched as its own table.
            for (int i = 1; i < super.wnSsidAttr.length; i++) {
                List listOther = snmpAdapter.getTable(new String[] {super.wnSsidAttr[i]}, new OID[] {oids[i]}, new String[] {"wlanIndex","vapIndex"}, new Integer[] {new Integer(2),new Integer(2)});
                ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
            }

            // The profile table is fetched before the null checks, so an empty first result still
            // costs this round trip.
            List list1 = snmpAdapter.getTable(attrs1, oids1, new String[] {"wlanIndex","vapIndex"}, new Integer[] {new Integer(2),new Integer(2)});
            // The method returns null if either table is missing or the first has no rows, and
            // setSSIDCollectEnumsMap is then not called.
            if (list == null || list1 == null || list.size() <= 0) {
                log.debug("all is null");
                return null;
            }
            ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
            super.setSSIDCollectEnumsMap(list);
            return list;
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

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
