/*
 * Reports whether a node answers a ping, as device_status 1 or 0, merged with whatever map the
 * ping returns. collect runs CommonPingCommand, copies its map entries, then reconciles the
 * reported MAC with the node's stored one so a near match keeps the stored spelling. getByIndex
 * ignores its arguments and runs the same collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD {
    private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
    public static String[] attrs =
            {"device_status" };

    public DeviceStatusCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Map collect(){
        Object returnValue= null;
        // Stays 0 when the ping throws or returns null; any non-null result counts as reachable.
        int status =0;
        try {
            returnValue = new CommonPingCommand(node).collect();
            if(returnValue!=null)
                status =1;
        }catch(Exception ex) {
            log.error(ex);
        }
        Map m = new HashMap();
        m.put("device_status", status);
        if(returnValue!=null && returnValue instanceof Map) {
            m.putAll((Map)returnValue);
            String deviceMac = node.getMacAddress();
            String pingReturnMac = (String)m.get("macAddress");
            try {
                if (deviceMac != null && pingReturnMac != null && pingReturnMac.trim().length()>0) {
                    // Only MACs longer than 14 characters are compared, by their first 14
                    // characters ignoring case, e.g. bc:a5:11:21:8d:84 and BC:A5:11:21:8D:99
                    // match, so the stored MAC replaces the reported one.
                    if (deviceMac.trim().length() > 14 && pingReturnMac.trim().length() > 14) {
                        if (deviceMac.trim().substring(0,14).equalsIgnoreCase(pingReturnMac.trim().substring(0,14))) {
                            m.put("macAddress",deviceMac);
                        }
                    }
                }else if(pingReturnMac == null || pingReturnMac.trim().length() == 0){
                    m.put("macAddress",deviceMac);
                }
            }catch(Exception ex) {
                log.error(ex);
            }
        }
        return m;
    }
    public Object getByIndex(Map indexes,List<String> attrs){
        return collect();
    }

    public static void main(String args[]){

        // These two values differ at the fourteenth character (d versus E), so the check prints
        // nothing.
        String deviceMac = "bc:a5:11:21:8d:84";
        String pingReturnMac = "bc:a5:11:21:8E:56";
        try {
            if (deviceMac != null && pingReturnMac != null)
                if (deviceMac.trim().length()>14 && pingReturnMac.trim().length()>14)
                    if (deviceMac.trim().substring(0,14).equalsIgnoreCase(pingReturnMac.trim().substring(0,14)))
                        System.out.println(deviceMac);
        }catch(Exception ex) {
            log.error(ex);
        }
    }


}
