/*
 * Reads a fixed set of device-level values from one node over SNMP and returns them as a map keyed
 * by attribute name, with the uptime changed from TimeTicks to a string. collect gets an adapter
 * for the inherited node, issues a single get with deviceInfoAttrs and deviceInfoOIDs, and
 * releases the adapter session in the finally block on every path. An exception or a null reply
 * makes collect return null, and getByIndex always returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD
{
    /**
     * Names the keys of the returned map. This array and deviceInfoOIDs are passed side by side to
     * get, so they line up by index: "sysUpTime" at index 2 goes with the third OID.
     */
    private static String[] deviceInfoAttrs =
        { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion" };
    
    private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
        new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
        new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.4.1.3.0") };
    
    public DeviceInventoryCommand(NodeInfo node)
    {
        super(node);
    }
    
    @Override
    public Object collect()
    {
        
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try
        {
            // init snmp
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (res == null)
            {
                return null;
            }
            else
            {
                // change TimeTicks to String
                Object timeTick = res.get("sysUpTime");
                // Only a TimeTicks value is replaced, and any other type is left as returned.
                if ((timeTick != null) && (timeTick instanceof TimeTicks))
                {
                    res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
                }
                
                return res;
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (snmpAdapter != null)
            {
                snmpAdapter.releaseSession();
            }
        }
        
        // Reached only when an exception was caught, after the finally block has released the
        // session.
        return null;
    }
    
    @Override
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return null;
    }
    
}
