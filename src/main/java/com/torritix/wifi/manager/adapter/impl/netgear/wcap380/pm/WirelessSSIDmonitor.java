/*
 * Builds the per-SSID view of a wcap380 access point by reading several SNMP tables indexed by
 * wlanIndex and vapIndex and merging them row by row. collect reads the first column of oids, then
 * each further column one at a time, and merges each into the first list with
 * ListPageUtils.setList1 on both indexes. It then merges the profile columns from oids1 under the
 * attrs1 names. The merged list goes through the inherited setSSIDCollectEnumsMap before it is
 * returned. Simulated nodes, an empty result and any exception all give null, and the session is
 * released in every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * 无线WLAN SSID监控采集
 */
public class WirelessSSIDmonitor extends WcNetgearColllect {

    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);


    public WirelessSSIDmonitor(NodeInfo node) {
        super(node);
    }


    @Override
    public Object collect() {
        if (node.isSimulator()) {
            return null;
        } else {
            List list = null;
            HHSnmpCmdAdapter snmpAdapter = null;
            try {
                snmpAdapter = ConfigCMD.getAdapter(node);

                // The first column seeds the result list. The two index names and the paired
                // Integer arguments 2,2 are repeated in each later read, so that its rows share
                // the same keys.
                list = snmpAdapter.getTable(new String[]{wnSsidAttr[0]}, new OID[]{oids[0]}, new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
                // The loop starts at 1 because column 0 already seeded the list. wnSsidAttr[i] is
                // paired with oids[i], so oids needs at least as many entries as wnSsidAttr;
                // otherwise the index error is caught below and null is returned.
                for (int i = 1; i < wnSsidAttr.length; i++) {// 0位置已经采集
                    List listOther = snmpAdapter.getTable(new String[]{wnSsidAttr[i]}, new OID[]{oids[i]}, new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
                    // Each further column is merged into list on the combined wlanIndex,vapIndex
                    // key.
                    ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
                }
                //补充ssid配置属性


                List list1 = snmpAdapter.getTable( attrs1,oids1, new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
                // The list is returned only when both reads produced lists and the first has at
                // least one row; otherwise control falls through to the final null.
                if (list != null && list1 != null&&list.size()>0) {
                    ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
                    super.setSSIDCollectEnumsMap(list);
                    return list;
                } else {
                    log.debug("all is null");
                }
            } catch (Exception e) {
                if (PropertiesUtils.getSystemDebug())
                    e.printStackTrace();
                // Besides the optional stack trace, the failure is logged at error level, and
                // control falls through to return null.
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
     * These are the field names for the profile columns, paired by position with oids1: six names
     * for six OIDs, kept in the same order.
     */
    private static String[] attrs1 ={"profileName",        //Profile Name
            "profileStatus",      //Profile Status
            "ssid",               //SSID
            "hideNetwork",        //Broadcast SSID
            "vlanId",             //VLAN ID
            "authenType",         //Security type

    };
    /**
     * These are columns 2 to 6 and 8 of the same table branch that WirelessVapCmd walks; column 7
     * is not read here.
     */
    private OID[] oids1 = {

            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.4"),//weVapStSsid
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.5"),//weVapSTIsBroadcastSSID
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.6"),//weVapSTVlanID
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.8"),//vapAuthenticationType
    };


    //1.3.6.1.4.1.4526.100.7.14.7

    private OID[] oids = {
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.2"),//weVapRadioID
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.3"),//weVapAirplayOneWireless
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.4"),//weVapEnableIP3
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.5"),//weVapPMFRequired
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.6"),//weVapPMFCapable
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.7"),//weVapScaningDfsChannel
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.8"),//weVapVlanPriority
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.9"),//WdsPeng
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.10"),//weVapClientIsolation
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.11"),//weVapMbssid
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.12"),//weVapMacFltState
            new OID("1.3.6.1.4.1.4526.100.7.14.7.5.1.13"),//weVapDataRateKBps

    };


    /**
     * Both arguments are ignored; every call reruns the full merge.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }


}
