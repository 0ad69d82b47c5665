/*
 * Reads a fixed set of device identity and version values from one node over SNMP for performance
 * collection, and returns them as a map keyed by attribute name. The node's adapter comes from
 * ConfigCMD. Its session is released after every attempt, whether the read succeeds or fails.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD {
    /**
     * Attribute names are matched by position with deviceInfoOIDs, so both arrays must keep the
     * same length and order.
     */
    private static String[] deviceInfoAttrs = {"sysDesc", "sysObjId",
            "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion", "serial"};
    private static OID[] deviceInfoOIDs = {new OID("1.3.6.1.2.1.1.1.0"),
            new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
            new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"),
            new OID("1.3.6.1.4.1.4526.100.7.14.1.3.0"), new OID("1.3.6.1.4.1.4526.100.7.14.1.17.0"), new OID("1.3.6.1.4.1.4526.100.7.14.1.18.0")};

    public DeviceInventoryCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (res == null) {
                return null;
            } else {
                // The uptime arrives as TimeTicks and is replaced in the map by its converted
                // form; a value of any other type is left untouched.
                Object timeTick = res.get("sysUpTime");
                if (timeTick != null && timeTick instanceof TimeTicks) {
                    res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
                }
                return res;
            }
        } catch (Exception ex) {
            // a failed collection yields no result
        } finally {
            // Runs on every path, including the early null return and a caught exception.
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }

        return null;
    }

    @Override
    public Object getByIndex(Map indexes, List<String> attrs) {
        return null;
    }


}
