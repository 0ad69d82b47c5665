/*
 * Collects per-WLAN traffic counters from an SNMP table by reading one column at a time and
 * merging the columns into rows keyed by wlanIndex. The row whose wlanIndex is 0 is dropped, the
 * superclass translates enum values in place, and the list is returned. Null comes back for
 * simulated nodes, for an empty first read and for any exception. getByIndex ignores its arguments
 * and returns the full collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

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

public class WirelessDeviceTraffic extends WcNetgearColllect
{
    private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

    public WirelessDeviceTraffic(NodeInfo node)
    {
        super(node);
    }

    /**
     * Five columns. collect indexes this array with positions in wnRadioattrs1, so that array must
     * not hold more than five names.
     */
    private OID[] oids =
    { new OID("1.3.6.1.4.1.4526.100.7.20.7.4.1.1"), new OID("1.3.6.1.4.1.4526.100.7.20.7.4.1.2"), new OID("1.3.6.1.4.1.4526.100.7.20.7.4.1.3"), new OID("1.3.6.1.4.1.4526.100.7.20.7.4.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.20.7.4.1.5") };

    @Override
    public List<Map<String, Object>> collect()
    {
        if (node.isSimulator())
        {
            return null;
        }
        List<Map<String, Object>> list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // The first column seeds the row list that later columns are merged into.
            list = snmpAdapter.getTable(new String[]
            { wnRadioattrs1[0] }, new OID[]
            { oids[0] }, new String[]
            { "wlanIndex" }, new Integer[]
            { new Integer(2) });
            // each further column is fetched separately and merged by wlanIndex
            for (int i = 1; i < wnRadioattrs1.length; i++)
            {
                List listOther = snmpAdapter.getTable(new String[]
                { wnRadioattrs1[i] }, new OID[]
                { oids[i] }, new String[]
                { "wlanIndex" }, new Integer[]
                { new Integer(2) });
                // The merge is on wlanIndex, so values from each extra column join the seeded rows
                // that have the same index.
                ListPageUtils.setList1(list, listOther, "wlanIndex");
            }
            if (list != null)
            {
                for (Map m : list)
                {
                    // Only the first row with index 0 is removed. Breaking right after remove
                    // stops the enhanced for loop before its iterator can detect the change to the
                    // list.
                    if ((m.get("wlanIndex") != null) && ("0".equals(m.get("wlanIndex").toString().trim())))
                    {
                        list.remove(m);
                        break;
                    }
                }
                super.setTrafficCollectEnumsMap(list);
                return list;
            }
            else
            {
                log.debug("all is null");
            }
        }
        catch (Exception e)
        {
            if (PropertiesUtils.getSystemDebug())
            {
                e.printStackTrace();
            }
            e.printStackTrace();
            log.error(e);
        }
        finally
        {
            if (snmpAdapter != null)
            {
                snmpAdapter.releaseSession();
            }
        }

        return null;
    }

    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return this.collect();
    }

}
