/*
 * Reads the radio settings table of a wcap380 access point over SNMP and returns it as a list of
 * rows. collect gets an adapter for the node from ConfigCMD and fetches every column in oids under
 * the inherited radioAttrOther names. It then lets the inherited setRadioEnums adjust the rows and
 * releases the session before returning. Simulated nodes and any failure give null, and getByIndex
 * simply reruns the whole collection.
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

public class WirelessRadioCmd extends WcNetgearColllect {

    private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

    public WirelessRadioCmd(NodeInfo node) {
        super(node);
    }

    //1.3.6.1.4.1.4526.100.7.14.2
    public static OID[] oids = {
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.1"),//wlanIndex
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.2"),//mode
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.3"),//channel
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.4"),//channel width
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.5"),//Rssi Trhd

            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.6"),//rtsThreshold
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.7"),//fragThreshold

            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.8"),//preamble
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.9"),//txBurst
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.10"),//shortGuardInterval
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.11"),//wirelesschannelbandwidth
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.12"),//antennapowerlevel
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.13"),//l3Isolation
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.14"),//boardtype
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.15"),//needreboot
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.16"),//bandSteering
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.17"),//beamforming
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.18"),//obssCoe
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.19"),//airtimefairness
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.20"),//mumimoSupport
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.21"),//supportRadartrd
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.22"),//allowDfsChannel
            new OID("1.3.6.1.4.1.4526.100.7.14.2.1.1.23")//dispClientPwrRssiThrd
    };

    /**
     * The rows are fetched first, then setRadioEnums runs on them, then the list is returned. An
     * exception in any of these steps, or in getAdapter, is caught, so the caller sees null rather
     * than an error.
     */
    @Override
    public Object collect() {
        // Simulated nodes get no data at all, unlike the WLAN usage collector, which makes up
        // values.
        if (node.isSimulator()) {
            return null;
        } else {

            List list = null;
            HHSnmpCmdAdapter snmpAdapter = null;
            try {
                // The session is taken here and handed back in the finally block on every later
                // path, including the early return of the list.
                snmpAdapter = ConfigCMD.getAdapter(node);
                list = snmpAdapter.getTable(radioAttrOther, oids);
                setRadioEnums(list);
                return list;

            } catch (Exception e) {
                // Stack traces are printed only when system debug is on; otherwise the failure
                // passes silently.
                if (PropertiesUtils.getSystemDebug())
                    e.printStackTrace();
                return null;
            } finally {
                // The null check covers a failure inside getAdapter itself, where no session was
                // ever obtained.
                if (snmpAdapter != null) {
                    snmpAdapter.releaseSession();// 释放
                }
            }

        }
    }

    /**
     * Both the requested indexes and the attribute list are ignored; the whole table is collected
     * again.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }


}
