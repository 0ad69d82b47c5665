/*
 * Reads the six standard system-group values of an already managed node over SNMP and returns them
 * as a map keyed by the names in deviceInfoAttrs. The adapter comes from ConfigCMD for the stored
 * node. Uptime tick values are converted before they are returned, and any failure gives null. A
 * finally block releases the adapter session whenever one was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * General device discovery command.
 * 
 * 
 */
public class DeviceInventoryCommand extends PMCollectCMD
{

    /**
     * These are the result keys. Each name pairs by position with the OID at the same index in
     * deviceInfoOIDs, so the two arrays must keep the same length and order.
     */
    private static String[] deviceInfoAttrs = new String[] { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName",
            "location" };

    private static OID[] deviceInfoOIDs = new OID[] { new OID("1.3.6.1.2.1.1.1.0"),
            new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
            new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
            new OID("1.3.6.1.2.1.1.6.0") };

    /**
     * Constructor
     *
     * @param node contains all necessary info of the inventory node
     */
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
            snmpAdapter = ConfigCMD.getAdapter(node);
            // The adapter returns a map keyed by these names. A null map means nothing was read,
            // and collect returns null at once.
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (res == null)
            {
                return null;
            }
            Object timeTick = res.get("sysUpTime");
            // Raw TimeTicks values are replaced by the result of
            // SnmpCommandUtil.convertTimeTickets. Values of any other type are left as they were
            // read.
            if (timeTick != null && timeTick instanceof TimeTicks)
            {
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }

            timeTick = res.get("lastChange");
            if (timeTick != null && timeTick instanceof TimeTicks)
            {
                res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }

            return res;
        }
        catch (Exception ex)
        {
            // Any exception, including one thrown by getAdapter, is swallowed and reported as
            // null, which is the same result as an empty read.
            return null;
        }
        finally
        {
            
            // snmpAdapter stays null if getAdapter threw, so the release only runs for an adapter
            // that was actually obtained.
            if (snmpAdapter != null)
            {
                snmpAdapter.releaseSession();
            }
        }
    }

    @Override
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return null;
    }
}
