/*
 * Builds the radio configuration rows for each managed AP from two controller tables read over
 * SNMP, the AP table and the profile table, using the column arrays defined in
 * WirelessDeviceTraffic. An AP resolved to a node by its MAC gets a 2.4 GHz row when some profile
 * in its group uses the 2.4 GHz radio. It gets a 5 GHz row when its model is 5 GHz capable and
 * some profile in its group uses the 5 GHz radio. Client data is not read.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 射频设备配置_采集
 */
public class WirelessRadioCmd extends WcNetgearColllect {
    @SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

    public WirelessRadioCmd(NodeInfo node) {
        super(node);
    }

    @SuppressWarnings("unused")
	@Override
    public Object collect() {
        if (node.isSimulator())
            return null;
        if (node == null || node.getChildren() == null
                || node.getChildren().size() == 0) {
            return null;
        }
        // The result is an empty list when no AP qualifies; any exception during the reads or the
        // loop makes the method return null instead.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            @SuppressWarnings("unchecked")
            List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
            @SuppressWarnings("unchecked")
            List<Map> listProfile = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);
            
            for (Map ap : listAp) {
                String apMac = ap.get("apMac").toString();
                NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                if(fitAp == null)
                    continue;
                String apModel = ap.get("apModel").toString().toUpperCase();
                boolean apIs5G = false;
                if(apModel.toUpperCase().indexOf("WND")>=0 || apModel.toUpperCase().indexOf("WAC")>=0)
                    apIs5G = true;
                Object apGroup = ap.get("group");
                //将ap与profile 关联
                Long nodeId = fitAp.getNodeId();
                // These flags limit each AP to at most one row per band, however many profiles in
                // its group use that band, so an AP yields zero, one or two rows.
                boolean have24G = false;
                boolean have5G = false;
                for (Map profile : listProfile) {
                    String apRadio = profile.get("apRadio").toString();
                    if (profile.get("group").equals(apGroup) && "802.11b/bg/ng".equals(apRadio) && have24G ==false) {
                        Map<String, Object> mapApRadio = new HashMap<String, Object>();
                        mapApRadio.put("nodeId", nodeId);
                        mapApRadio.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));
                        mapApRadio.put("radioIndex", "24");
                        mapApRadio.put("operateMode", apRadio);
                        mapApRadio.put("radioStatus", "Enable");
                        // The channel comes from the AP row's 24G column, not from the profile,
                        // and radioStatus is fixed to Enable for every emitted row.
                        mapApRadio.put("channel", ap.get("24G"));
                        have24G = true;
                        list.add(mapApRadio);
                        // Skips the 5 GHz test for this profile, since a profile whose apRadio is
                        // the 2.4 GHz string cannot also match the 5 GHz one.
                        continue;
                    }
                    // Only APs whose upper-cased model contains WND or WAC get a 5 GHz row, with
                    // its channel from the AP's 5G column. For example, a WAC model AP in a group
                    // holding both a 2.4 GHz and a 5 GHz profile yields two rows, radioIndex 24
                    // and 50.
                    if (profile.get("group").equals(apGroup) && "802.11a/na".equals(apRadio) && apIs5G ) {
                        if(have5G)
                            continue;
                        have5G = true;
                        Map<String, Object> mapApRadio = new HashMap<String, Object>();
                        mapApRadio.put("nodeId", nodeId);
                        mapApRadio.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));
                        mapApRadio.put("radioIndex", "50");
                        mapApRadio.put("operateMode", apRadio);
                        mapApRadio.put("radioStatus", "Enable");
                        mapApRadio.put("channel", ap.get("5G"));
                        list.add(mapApRadio);
                    }
                }
            }
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            list = null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
        return list;
    }
    
    public Object getByIndex(@SuppressWarnings("rawtypes") Map indexes,
            List<String> attrs) {
    // Ignores its arguments and rebuilds the rows for all APs.
    return collect();
    }
}
