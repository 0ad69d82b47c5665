/*
 * Reads a temperature table from a node over SNMP and returns its rows with the source name
 * upper-cased. getByIndex ignores the index and returns the whole table.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class TemperatureCommand extends PMCollectCMD {

    private static Logger log = Logger.getLogger(TemperatureCommand.class);
    /**
     * Names pair by position with oids, so "source" labels the first OID and "temperature" the
     * second.
     */
    private String[] attrs = {"source", "temperature"};
    private OID[] oids = {
        new OID("1.3.6.1.4.1.4526.22.5.1.3"),
        new OID("1.3.6.1.4.1.4526.22.5.1.2"),
    };

    public TemperatureCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {

        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            List<Map> list = snmpAdapter.getTable(attrs, oids);

            // A null list or a row without a source throws here; the Throwable catch then returns
            // null for the whole table. Upper-casing uses the default locale.
            for (Map map : list) {
                map.put("source", map.get("source").toString().toUpperCase());
            }
            return list;
        } catch (Throwable e) {
            log.error(e);
            return null;
        } finally {
            // The session is released on success and on failure alike.
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    public Object getByIndex(Map indexes, List<String> selectKeys) {
        return collect();
    }
}
