/*
 * Reads a fixed set of system and vendor identity values from one known node over SNMP and returns
 * them as a map keyed by attribute name. collect gets the node's adapter, reads the nine values in
 * a single get, and turns the uptime into its converted form. It releases the session in finally
 * whenever an adapter was obtained. A missing response or any exception yields null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap320.discover;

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
    private static String[] deviceInfoAttrs = new String[] { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion","serial"};
    /**
     * Paired by position with deviceInfoAttrs: the name at index i labels the value read from the
     * OID at index i, so the two arrays must be edited together and keep the same length.
     */
    private static OID[] deviceInfoOIDs = new OID[] { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.3.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.4.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.5.0")};

    public DeviceInventoryCommand(NodeInfo node) {
        super(node);
    }

    public Object collect() {
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (null == res) {
                return null;
            }

            // sysUpTime
            Object timeTick = res.get("sysUpTime");
            // Only a TimeTicks value is replaced, under the same key. A value of any other type,
            // or a missing one, is left as the device returned it.
            if (null != timeTick && timeTick instanceof TimeTicks) {
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }
            return res;
        } catch (Exception ex) {
            return null;
        } finally {
            if (null != snmpAdapter)
                snmpAdapter.releaseSession();
        }
    }

    /**
     * Indexed lookup isn't implemented for this command; it returns null for any arguments.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return null;
    }
}
