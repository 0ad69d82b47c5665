/*
 * Produces simulated rogue access point records for a node. collect returns getSimulatorData's
 * list only when the node reports itself as a simulator, and otherwise returns null. getByIndex
 * ignores its arguments and delegates to collect. Each call builds new random records, so two
 * calls never share maps, and a static map built once at class load links numeric code strings to
 * protocol and auth_type labels.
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
import org.snmp4j.smi.TimeTicks;

public class RogueAPCommand extends PMCollectCMD {
    private static Logger log = Logger.getLogger(RogueAPCommand.class);

    /**
     * Keyed by attribute name; each value maps a numeric code string to its display label, filled
     * by the static block below.
     */
    private static Map<String, Map> enumsMapping;

    static{
        enumsMapping = new HashMap();

        Map tmpMap = new HashMap();
        tmpMap.put("1", "802.11a/n");
        tmpMap.put("2", "802.11b/g/n");
        enumsMapping.put("protocol", tmpMap);

        tmpMap = new HashMap();
        tmpMap.put("1", "Open");
        tmpMap.put("2", "WEP");
        tmpMap.put("3", "WPA");
        enumsMapping.put("auth_type", tmpMap);
    }


    public RogueAPCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public List<Map> collect() {
        // Non-simulator nodes get null rather than an empty list, so callers must check for null.
        List data = null;
        if (node.isSimulator()) {
            return getSimulatorData();
        }
        return data;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }

    private List getSimulatorData() {
        Random random = new Random();
        String clientMac = null;
        String[] apMac = new String[]{
                "00:03:1f:2a:22:31",
                "00:03:1f:2a:34:35",
                "00:03:1f:2a:33:6e",
                "00:03:1f:2a:29:3d",
                "00:03:1f:2a:36:03",
                "00:03:1f:2a:4a:04",
                "00:03:1f:2a:8d:05",
                "00:03:1f:2a:9a:11",
                "00:03:1f:2a:2d:07",
                "00:03:1f:2a:3c:08",
                "00:03:1f:2a:4f:0a",
                "00:03:1f:2a:5d:0b",
                "00:03:1f:2a:6f:0c",
                "00:03:1f:2a:7b:0d",
                "00:03:1f:2a:8d:0e"
        };
        String[] connect_mode = new String[]{
                "802.11a/n",
                "802.11b/g/n"
        };

        String[] auth_type = new String[]{
                "Open",
                "WEP",
                "WPA"
        };

        String[] ssid = new String[]{
                "Guest Network",
                "China Mobil"
        };
        Vector data = new Vector();
        // nextInt(8) + 1 gives between 1 and 8 records, so a simulator node never yields an empty
        // list.
        int length = random.nextInt(8) + 1;
        Map m = null;
        for (int i = 0; i < length; i++) {
            m = new HashMap();
            // Six colon-separated pairs of decimal digits, each digit 0 to 8 because nextInt(9)
            // excludes 9, for example "31:07:85:42:60:18".
            clientMac = "" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9) + ":" + random.nextInt(9) + "" + random.nextInt(9);

            m.put("ap_mac", clientMac);
            m.put("ap_ssid", ssid[random.nextInt(2)]);
            // Channel ranges from 1 to 33.
            m.put("channel", random.nextInt(33) + 1);
            // The hour digit is 0 to 8; minutes and seconds are nextInt(8) % 3, so 0 to 2. With 0
            // to 7 taken mod 3, values 0 and 1 each come from three inputs and 2 from two, for
            // example "04:01:02".
            String timeTick = "0"+  random.nextInt(9) + ":0" + random.nextInt(8)%3 + ":0" + "" + random.nextInt(8)%3;
            String[] s = timeTick.toString().split(":");
            // The string always has exactly two colons, so the split gives three parts; a parse or
            // conversion failure is logged and the record is kept without a duration.
            if(s.length == 3) {//格式是： xx:xx:xx (时:分:秒)
                try {
                    //转换为毫秒
                    long timeSec = Long.parseLong(s[0]) * 60 * 60 * 1000 +
                            Long.parseLong(s[1]) * 60 * 1000 +
                            Long.parseLong(s[2]) * 1000;
                    TimeTicks newTimeTicks = new TimeTicks();
                    // For "04:01:02" the sum is 4*3,600,000 + 1*60,000 + 2*1,000 = 14,462,000 ms,
                    // which TimeTicks holds in hundredths of a second (1,446,200).
                    newTimeTicks.fromMilliseconds(timeSec);
                    //时长转换为标准日期时间格式。
                    m.put("duration", SnmpCommandUtil.convertTimeTickets(newTimeTicks));
                } catch (Exception ex) {
                    log.error(ex);
                }
            }
            // Protocol and auth_type labels are picked uniformly from the local arrays, 2 and 3
            // choices.
            m.put("protocol", connect_mode[random.nextInt(2)]);
            m.put("auth_type", auth_type[random.nextInt(3)]);
            // Each record is a separate map, so changing one returned entry leaves the others
            // unchanged.
            data.add(m);
        }
        return data;
    }

}
