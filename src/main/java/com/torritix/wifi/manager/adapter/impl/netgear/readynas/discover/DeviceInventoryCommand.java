/*
 * Reads the standard SNMP system values of a stored node through the adapter that ConfigCMD
 * supplies, turns uptime ticks into text, and returns the attribute map. The adapter session is
 * released in the finally block on every path, including early return and exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.discover;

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
 * 采集设备基本配置信息
 */
public class DeviceInventoryCommand extends PMCollectCMD
{
    /**
     * Names and OIDs are paired by position, so both arrays must keep the same length and order;
     * the third name, sysUpTime, is the value that gets converted below.
     */
    private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
            "sysUpTime", "contact", "sysName", "location"};
    private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"),
            new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
            new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
            new OID("1.3.6.1.2.1.1.6.0") };

    public DeviceInventoryCommand(NodeInfo node)  {
        super(node);
    }

    public Object collect() {
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (res == null) {
                return null;
            }
            Object timeTick = res.get("sysUpTime");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
            }

            // lastChange is not among the requested names, so this step only changes the map if
            // the adapter's result already holds that key.
            timeTick = res.get("lastChange");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
            }

            return res;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }

        }
    }

    /**
     * Lookup by index is not supported for this command; it returns null for any input.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return null;
    }
}
