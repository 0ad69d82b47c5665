/*
 * Collects per-band radio entries for the access points under a Netgear wireless controller. The
 * controller's AP table and profile table are read over one SNMP session, and each AP row is
 * matched to a known node by its MAC address. Each matched AP gets at most one entry per band, for
 * bands that a profile in the AP's group uses. In simulator mode, fixed entries are built from the
 * node's children and no SNMP call is made.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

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
 * The Class WirelessRadioCmd. Collects the radios of the APs managed by the controller.
 */
public class WirelessRadioCmd extends WcNetgearColllect {

    /** The log. */
    private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

    /**
     * Instantiates a new wireless radio cmd.
     *
     * @param node the node
     */
    public WirelessRadioCmd(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        // The simulator branch gives every child two entries, one for 2.4 GHz and one for 5 GHz,
        // whatever its model. These entries have no radioStatus or channel keys.
        if (node.isSimulator()) {
            /* similate ap radio */
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (NodeInfo ap : node.getChildren()) {
                Map<String, Object> mapApRadio = new HashMap<String, Object>();
                mapApRadio.put("nodeId", ap.getNodeId());/* nodeId */
                mapApRadio.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));// wlanIndex
                mapApRadio.put("radioIndex", "24");// radioIndex
                mapApRadio.put("operateMode", "802.11b/bg/ng");

                list.add(mapApRadio);
                mapApRadio = new HashMap<String, Object>();
                mapApRadio.put("nodeId", ap.getNodeId());/* nodeId */
                mapApRadio.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));// wlanIndex
                mapApRadio.put("radioIndex", "50");// radioIndex
                mapApRadio.put("operateMode", "802.11a/na");
                list.add(mapApRadio);
            }
            return list;
        }

        // A controller with no child nodes yields null rather than an empty list, and no SNMP
        // session is opened.
        if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
            return null;
        }

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            // The finally block releases this session on every path out of the try block,
            // including the early returns and exceptions.
            snmpAdapter = ConfigCMD.getAdapter(node);
            List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
            List<Map> listProfile =
                    snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);

            for (Map ap : listAp) {
                // If a row lacks apMac, toString throws here, and the catch block turns the whole
                // result into null, not just this row.
                String apMac = ap.get("apMac").toString();

                NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                /* not refresh device */
                if (fitAp == null) {
                    continue;
                }

                /* models containing WND or WAC have a 5G radio */
                String apModel = ap.get("apModel").toString().toUpperCase();
                boolean apIs5G = false;
                // The model was already uppercased, so the match ignores case: a model containing
                // "wac" counts as 5 GHz-capable. A model with neither marker can only get a 2.4
                // GHz entry.
                if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
                    apIs5G = true;
                }

                Object apGroup = ap.get("group");
                Long nodeId = fitAp.getNodeId();
                /* one radio entry per band */
                boolean have24G = false;
                boolean have5G = false;
                for (Map profile : listProfile) {
                    String apRadio = profile.get("apRadio").toString();
                    if (profile.get("group").equals(apGroup) && "802.11b/bg/ng".equals(apRadio)
                            && !have24G) {
                        Map<String, Object> mapApRadio = new HashMap<String, Object>();
                        mapApRadio.put("nodeId", nodeId);/* nodeId */
                        mapApRadio.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));// wlanIndex
                        mapApRadio.put("radioIndex", "24");// radioIndex
                        mapApRadio.put("operateMode", apRadio);
                        mapApRadio.put("radioStatus", "Enable");
                        // The channel comes from the AP row's "24G" column, and the 5 GHz entry
                        // below reads "5G". Neither comes from the profile.
                        mapApRadio.put("channel", ap.get("24G"));

                        have24G = true;
                        list.add(mapApRadio);
                    }
                    else if (profile.get("group").equals(apGroup) && "802.11a/na".equals(apRadio)
                            && apIs5G && !have5G) {
                        have5G = true;
                        Map<String, Object> mapApRadio = new HashMap<String, Object>();
                        mapApRadio.put("nodeId", nodeId);/* nodeId */
                        mapApRadio.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));// wlanIndex
                        mapApRadio.put("radioIndex", "50");// radioIndex
                        mapApRadio.put("operateMode", apRadio);
                        mapApRadio.put("radioStatus", "Enable");
                        mapApRadio.put("channel", ap.get("5G"));
                        list.add(mapApRadio);
                    }
                }
            }

            return list;
        }
        catch (Exception e) {
            // Any failure during collection gives null to the caller. The stack trace is printed
            // only when system debug is on.
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            return null;
        }
        finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }

    }

    /**
     * Both arguments are ignored, and a full collection is run each time.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }

}
