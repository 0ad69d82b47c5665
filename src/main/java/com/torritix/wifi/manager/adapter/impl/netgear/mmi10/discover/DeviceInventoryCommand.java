/*
 * Reads the six standard MIB-II system-group scalars of one node over SNMP and returns them as a
 * map keyed by the names in deviceInfoAttrs, as the collect step of a PMCollectCMD. The adapter
 * comes from ConfigCMD for the node held by the base class, and it is released in a finally block
 * on every path once obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.discover;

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
 * Collects the basic system information of a device over SNMP.
 */
public class DeviceInventoryCommand extends PMCollectCMD {
    /**
     * Result keys, paired by position with deviceInfoOIDs; both arrays must keep the same length
     * and order, e.g. index 2 ties "sysUpTime" to 1.3.6.1.2.1.1.3.0.
     */
    private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location" };

    private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
            new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0") };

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
            // sysUpTime arrives as TimeTicks and is replaced in the same map by the string form
            // from SnmpCommandUtil; the instanceof test leaves any other value type untouched.
            Object timeTick = res.get("sysUpTime");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }
            timeTick = res.get("lastChange");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }
            return res;
        } catch (Exception e) {
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return null;
    }

}
