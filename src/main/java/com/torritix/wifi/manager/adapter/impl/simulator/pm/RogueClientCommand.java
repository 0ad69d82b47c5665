/*
 * Produces simulated rogue client records for a node. collect returns getSimulatorData's list only
 * for simulator nodes and null otherwise, and getByIndex ignores its arguments and delegates to
 * collect. Each record pairs a random client MAC with one of fifteen fixed access point MACs, plus
 * a random SSID, authentication label, duration, detection mode and byte counters. A static helper
 * getNewOID builds per-row SNMP OIDs by appending an index, and a static map built at class load
 * links numeric codes to connect_mode and auth_type labels.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class RogueClientCommand extends PMCollectCMD {
    private static Logger log = Logger.getLogger(RogueClientCommand.class);

    /**
     * Keyed by attribute name; each value maps a numeric code string to its label.
     */
    private static Map<String, Map> enumsMapping;

    static{
        enumsMapping = new HashMap();

        Map tmpMap = new HashMap();
        // Code "0" maps to an empty label, so an unset mode shows as blank.
        tmpMap.put("0", "");
        tmpMap.put("1", "802.11a");
        tmpMap.put("2", "802.11b/g");
        tmpMap.put("3", "802.11a/n");
        tmpMap.put("4", "802.11b/g/n");
        enumsMapping.put("connect_mode", tmpMap);

        tmpMap = new HashMap();
        // As for connect_mode, code "0" gives an empty authentication label.
        tmpMap.put("0", "");
        tmpMap.put("1", "Open");
        tmpMap.put("2", "Static WEP");
        tmpMap.put("3", "WEP IEEE802.1x");
        tmpMap.put("4", "WPA Personal");
        tmpMap.put("5", "WPA Enterprise");
        tmpMap.put("6", "WAPI PSK");
        tmpMap.put("7", "WAPI CERT");
        enumsMapping.put("auth_type", tmpMap);
    }

    public RogueClientCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public List<Map> collect() {
        // A node that is not a simulator yields null, not an empty list.
        List data = null;
        if (node.isSimulator()) {
            return getSimulatorData();
        }
        return data;
    }

    /**
     * Appends "." plus index to the dotted form of each OID, keeping order and length; for example
     * 1.3.6.1.2 with index "7" becomes 1.3.6.1.2.7. An empty input array gives an empty result.
     */
    public static OID[] getNewOID(OID[] oldOIDs, String index) {
        OID[] newOIDs = new OID[oldOIDs.length];
        for (int i = 0; i < oldOIDs.length; i++) {
            newOIDs[i] = new OID(oldOIDs[i].toString() + "." + index);
        }
        return newOIDs;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();

    }

    private List getSimulatorData() {
        Random random = new Random();
        String clientMac = null;
        String[] apMac = new String[]{
                "00:03:1f:2a:8d:37",
                "00:03:1f:2a:8d:34",
                "00:03:1f:2a:8d:35",
                "00:03:1f:2a:8d:36",
                "00:03:1f:2a:8d:03",
                "00:03:1f:2a:8d:04",
                "00:03:1f:2a:8d:05",
                "00:03:1f:2a:8d:06",
                "00:03:1f:2a:8d:07",
                "00:03:1f:2a:8d:08",
                "00:03:1f:2a:8d:0a",
                "00:03:1f:2a:8d:0b",
                "00:03:1f:2a:8d:0c",
                "00:03:1f:2a:8d:0d",
                "00:03:1f:2a:8d:0e"
        };
        String[] connect_mode = new String[]{
                "Beacon Frame",
                "Data Frame"
        };
        Vector data = new Vector();
        // nextInt(8) + 8 gives between 8 and 15 client records per call.
        int length = random.nextInt(8) + 8;
        Map m = null;

        String[] ssid = new String[]{
                "Guest Network",
                "China Mobil"
        };

        String[] auth_type = new String[]{
                "Open",
                "WEP",
                "WPA"
        };

        for (int i = 0; i < length; i++) {
            m = new HashMap();
            // Six pairs of digits 0 to 8, since nextInt(9) never returns 9, joined by colons.
            clientMac = "" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9);

            m.put("client_mac", clientMac);
            // Indexing by apMac.length picks one of the fifteen fixed access point MACs uniformly.
            m.put("associated_ap", apMac[random.nextInt(apMac.length)]);
            m.put("connect_ssid", ssid[random.nextInt(2)]);
            m.put("auth_type", auth_type[random.nextInt(3)]);
            // Hours are 0 to 8 and minutes and seconds 0 to 2, so "02:00:01" gives 2*3,600,000 + 0
            // + 1,000 = 7,201,000 ms after parsing.
            String timeTick = "0"+  random.nextInt(9) + ":0" + random.nextInt(8)%3 + ":0" + "" + random.nextInt(8)%3;
            String[] s = timeTick.toString().split(":");
            // Two colons are always present, so three parts result; on a failed conversion the
            // error is logged and the map lacks duration.
            if(s.length == 3) {//格式是： xx:xx:xx (时:分:秒)
                try {
                    //转换为毫秒
                    long timeSec = Long.parseLong(s[0]) * 60 * 60 * 1000 +
                            Long.parseLong(s[1]) * 60 * 1000 +
                            Long.parseLong(s[2]) * 1000;
                    TimeTicks newTimeTicks = new TimeTicks();
                    newTimeTicks.fromMilliseconds(timeSec);
                    //时长转换为标准日期时间格式。
                    m.put("duration", SnmpCommandUtil.convertTimeTickets(newTimeTicks));
                } catch (Exception ex) {
                    log.error(ex);
                }
            }
            // The detection mode is stored under the key "dectct_mode" exactly as spelled, so
            // readers of these maps must use that key.
            m.put("dectct_mode", connect_mode[random.nextInt(2)]);
            // Transmitted and received byte counts are drawn independently, each from 256 to
            // 10,255.
            m.put("transmitted_bytes", new Long((long)(random.nextInt(10000) + 256)));
            m.put("received_bytes", new Long((long)(random.nextInt(10000) + 256)));
            data.add(m);
        }
        return data;
    }

}
