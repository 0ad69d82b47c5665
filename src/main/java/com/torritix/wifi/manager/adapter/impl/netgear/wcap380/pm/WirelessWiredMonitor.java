/*
 * Reads four scalar values for a wcap380 access point's wired port over SNMP and returns them as
 * one map. collect lets the inherited setWiredEnums adjust the map and returns it. A null map, a
 * simulated node or an exception all give null, and the session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * 无线有线端口监控
 */
public class WirelessWiredMonitor extends WcNetgearColllect {

    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);


    public WirelessWiredMonitor(NodeInfo node) {
        super(node);
    }


    @Override
    public Object collect() {
        if (node.isSimulator()) {
            return null;
        } else {
            Map res = null;
            HHSnmpCmdAdapter snmpAdapter = null;
            try {
                snmpAdapter = ConfigCMD.getAdapter(node);

                // Values come back keyed by the inherited wnWiredAttr names, matched by position
                // to oids.
                res = snmpAdapter.get(wnWiredAttr, oids);
                // A null map is logged only at debug level and ends in the final return null.
                if (res != null ) {

                    super.setWiredEnums(res);
                    return res;
                } else {
                    log.debug("all is null");
                }
            } catch (Exception e) {
                if (PropertiesUtils.getSystemDebug())
                    e.printStackTrace();
                log.error(e);
            } finally {
                if (snmpAdapter != null) {
                    snmpAdapter.releaseSession();// 释放session
                }


            }
        }
        return null;
    }


    /**
     * Each OID ends in .0, so these are single scalar instances read with get rather than walked
     * with getTable.
     */
    private OID[] oids = {

            new OID("1.3.6.1.4.1.4526.100.7.14.7.1.1.0"),//weOrbiCableConectionSpeed
            new OID("1.3.6.1.4.1.4526.100.7.14.7.1.2.0"),//weOrbiCableConectionDuplex
            new OID("1.3.6.1.4.1.4526.100.7.14.7.1.3.0"),//weOrbiCableMulticastStreamId
            new OID("1.3.6.1.4.1.4526.100.7.14.7.1.4.0"),//weSetDeviceReboot
    };


    /**
     * Both arguments are ignored; the four scalars are read again.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }


}
