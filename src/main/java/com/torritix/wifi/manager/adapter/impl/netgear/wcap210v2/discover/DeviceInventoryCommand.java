/*
 * Reads a fixed set of SNMP system values from an already-known node and returns them as a map
 * keyed by attribute name. It converts the uptime to a readable form. Any failure produces null
 * rather than an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD{

    /**
     * Parallel to deviceInfoOIDs: the name at index i labels the value fetched from the OID at
     * index i, so both arrays must keep the same length and order.
     */
    private static String[] deviceInfoAttrs = new String[] {"sysDesc","sysObjId","sysUpTime","contact","sysName","location","fwVersion"};
    private static OID[] deviceInfoOIDs = new OID[] {
        new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"),
        new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.15.1.3.0")
    };

    public DeviceInventoryCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try {
            // The adapter comes from ConfigCMD for this node rather than being built here, so it
            // is handed back with releaseSession in the finally block.
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if(res==null) return null;
            Object timeTick = res.get("sysUpTime");
            // Only a TimeTicks value is replaced by the converted form; a missing uptime, or one
            // of another type, stays in the map unchanged.
            if(timeTick !=null && timeTick instanceof TimeTicks)
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
        } catch (Exception ex) {
           // Every exception, including one from get or the conversion, collapses to null, the
           // same result as a device that returned no map; the finally block still runs before
           // this return.
           return null;
        } finally {
            if(snmpAdapter != null) snmpAdapter.releaseSession();
        }
        return res;
    }

    @Override
    public Object getByIndex(Map indexes, List<String> attrs) {
        return null;
    }

}
