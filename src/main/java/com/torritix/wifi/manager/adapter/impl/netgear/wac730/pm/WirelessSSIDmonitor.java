/*
 * Reads per-SSID statistics and SSID profile settings from a non-simulated access point over SNMP
 * and returns them as one list of row maps. collect fetches each statistics column as its own
 * table and merges every later column into the first list on the wlanIndex,vapIndex key. It then
 * fetches the profile table in a single call and merges that in as well. The merged list goes to
 * the inherited setSSIDCollectEnumsMap before it is returned. Any exception, an empty first table
 * or a missing profile table yields null, and a session that was acquired is released in the
 * finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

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

public class WirelessSSIDmonitor  extends WcNetgearColllect
{
    private static Logger log =Logger.getLogger(WirelessSSIDmonitor.class);
    
    public WirelessSSIDmonitor (NodeInfo node)
    {
           super(node);
    }
    
    // per-SSID statistics columns, one per entry of wnSsidAttr
    private OID[] oids =
    {
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.8"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.9"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.10"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.11"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.12"),
            new OID("1.3.6.1.4.1.4526.100.7.19.7.5.1.13"),
    };
    
    /**
     * Profile attribute names, paired by position with oids1, so both arrays must keep the same
     * length and order; the sixth name, authenType, maps to column .8, so column .7 is never read.
     */
    private static String[] attrs1 =
        {
        "profileName","profileStatus","ssid","hideNetwork","vlanId","authenType"
        };
    private OID[] oids1 ={
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.2"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.3"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.4"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.5"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.6"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.8")
  	   };
    
    @Override
    public List<Map> collect()
    {
        if (node.isSimulator())
        {
            return null;
        }
        List list=null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter =ConfigCMD.getAdapter(this.node);
            // The first statistics column seeds the result list, and each later column is merged
            // into it instead of being fetched in the same call.
            list = snmpAdapter.getTable(new String[]{wnSsidAttr[0]},new OID[]{this.oids[0]},new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
            // The loop indexes oids by the inherited wnSsidAttr length, so wnSsidAttr must not
            // have more entries than the 12 in oids.
            for (int i = 1; i < wnSsidAttr.length; i++)
            {
            	List listOther=snmpAdapter.getTable(new String[]{wnSsidAttr[i]},new OID[]{this.oids[i]},new String[]{"wlanIndex","vapIndex"}, 
            			new Integer[]{new Integer(2),new Integer(2)});
            	ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
            }
            List  list1= snmpAdapter.getTable(attrs1,oids1,new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
            // Returns null when the statistics list is null or empty or the profile table is null;
            // the finally block still releases the session.
            if (list == null || list1 == null || list.size() <= 0)
            {
            	log.debug("all is null");
            	return null;
            }
            ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
            super.setSSIDCollectEnumsMap(list);
        }
        catch (Exception e)
        {
            if (PropertiesUtils.getSystemDebug())
            {
                e.printStackTrace();
            }
            log.error(e);
            return null;
        }
        finally
        {
            if (snmpAdapter != null)
            {
                snmpAdapter.releaseSession();
            }
        }
        return list;
    }
    /**
     * Ignores both arguments and re-runs the full collection.
     */
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return this.collect();
    }

}
