/*
 * Counts clients per radio of each managed access point by joining three controller tables read
 * over SNMP: the AP table, the profile table and a reduced client table. Each AP row is resolved
 * to a managed node by its MAC. Its clients are matched to a profile by group, SSID and radio, and
 * the tally is kept per node and radio string. The tallies are then flattened into one row per
 * node and radio carrying nodeId, wlanIndex, radioIndex and client_count. The profile and radio
 * collectors reuse the public AP, profile and client column arrays.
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
import org.snmp4j.smi.OID;

/**
 * 各AP按射频的无线终端数量 ------通过配置信息统计
 */
public class WirelessDeviceTraffic extends WcNetgearColllect {
 
    @SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

    public WirelessDeviceTraffic(NodeInfo node) {
        super(node);
    }
    
    /**
     * apModel is tested for WND or WAC here and in the other collectors to decide whether an AP
     * has a 5 GHz radio, and group links an AP to its profiles.
     */
    public static String[] apAttr = {"apMac","ipAddress","apName","apModel","group","24G","5G"};
    public static OID[] apOids = {
        new OID("1.3.6.1.4.1.4526.100.8.2.3.2.1.1"),
        new OID("1.3.6.1.4.1.4526.100.8.2.3.2.1.2"),
        new OID("1.3.6.1.4.1.4526.100.8.2.3.2.1.3"),
        new OID("1.3.6.1.4.1.4526.100.8.2.3.2.1.4"),
        new OID("1.3.6.1.4.1.4526.100.8.2.3.2.1.5"),
        new OID("1.3.6.1.4.1.4526.100.8.2.3.2.1.6"),                                        
        new OID("1.3.6.1.4.1.4526.100.8.2.3.2.1.7")};

    /**
     * Profile rows are matched on group and SSID, and their apRadio string is compared verbatim
     * against "802.11b/bg/ng" and "802.11a/na" by the collectors.
     */
    public static String[] profileAttr = {"group","apRadio","profileIdx","profileName","ssid","hideNetworkName","authenType","vlanID","status"};
    public static OID[] profileOids = {
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.1"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.2"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.3"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.4"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.5"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.6"),                                        
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.7"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.15"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.2.1.21")};

    /**
     * The client table is reduced to the MAC, owning AP MAC and SSID, with the client's channel
     * from the client statistics table, which tells the radio it is on; that is all the
     * per-radio counting needs.
     */
    public static String[] clientAttr = {"clientMac","apMac","ssid","stationChannel"};
    public static OID[] clientOids = {
        new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.1"),
        new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.6"), 
        new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.8"),
        new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.5")};

    
    @Override
    public List<Map<String, Object>> collect() {
        if (node.isSimulator())
            return null;
        if (node == null || node.getChildren() == null
                || node.getChildren().size() == 0) {
            return null;
        }
        // The list starts empty, so a controller with no matched APs returns an empty list, while
        // any exception replaces it with null.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            @SuppressWarnings("unchecked")
            List<Map> listAp = snmpAdapter.getTable(apAttr, apOids);
            @SuppressWarnings("unchecked")
            List<Map> listProfile = snmpAdapter.getTable(profileAttr, profileOids);
            @SuppressWarnings("unchecked")
            List<Map> listClient = snmpAdapter.getTable(clientAttr, clientOids);
            //将所有的无线终端接入居数量进行统计
            Map<Long, Map<String, Integer>> countByRadio = new HashMap<Long, Map<String, Integer>>();
            
            for (Map ap : listAp) {
                String apMac = ap.get("apMac").toString();
                NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                // APs that the connection registry cannot map to a managed node are skipped, so
                // their clients stay in listClient and are never counted.
                if(fitAp == null)
                    continue;
                Long nodeId = fitAp.getNodeId();
                List<Map> thisApClient = new ArrayList<Map>();
                Map<String,Integer> nodeCount = countByRadio.get(nodeId);
                if(nodeCount == null){
                    nodeCount = new HashMap<String, Integer>();
                }
                for (Map client : listClient) {
                    // A client is counted once under the first profile matching the AP group, the
                    // client SSID and the client's radio (5 GHz when its channel is the AP's 5 GHz
                    // channel, else 2.4 GHz); clients with no match are dropped.
                    if(client.get("apMac").equals(apMac)){//将同一个AP设置到 一个list中
                        thisApClient.add(client);
                        //将ap与profile 关联
                        Object group = ap.get("group");
                        String ssid = client.get("ssid").toString();
                        // The radio string returned here must equal a profile's apRadio value
                        // exactly; otherwise the client matches no profile.
                        String clientRadio = clientRadio(client, ap);
                        for (Map profile : listProfile) {
                            //根据AP对应的 group与ssid查找对应的Profile
                            if(profile.get("group").equals(group) && profile.get("ssid").equals(ssid)
                                    && profile.get("apRadio").equals(clientRadio)){
                                String apRadio = profile.get("apRadio").toString();
                                Integer clientCount = nodeCount.get(apRadio);
                                if(clientCount == null){
                                    clientCount = 0;
                                }
                                nodeCount.put(apRadio, clientCount+1);
                                break;
                            }
                        }
                    }
                }
                //将已经使用的无线终端移除
                listClient.removeAll(thisApClient);
                
                //该AP是否支持5G
                String apModel = ap.get("apModel").toString().toUpperCase();
                // An AP counts as 5 GHz capable when its upper-cased model contains WND or WAC.
                // Only such APs get a zero 5 GHz entry, while every resolved AP gets a zero 2.4
                // GHz entry, so a radio with no clients still produces a row.
                boolean apIs5G = false;
                if(apModel.toUpperCase().indexOf("WND")>=0 || apModel.toUpperCase().indexOf("WAC")>=0)
                    apIs5G = true;
                if(nodeCount.get("802.11b/bg/ng") == null){
                    nodeCount.put("802.11b/bg/ng", 0);
                }
                if(apIs5G && nodeCount.get("802.11a/na") == null){
                    nodeCount.put("802.11a/na", 0);
                }
                    
                countByRadio.put(nodeId, nodeCount);
            }
           
            
            // Each node and radio pair becomes one output row. The 2.4 GHz key maps to radioIndex
            // 24 and any other key to 50, with wlanIndex looked up in WirelessEnums under the same
            // code. For example, a WAC model AP with three 2.4 GHz clients and none on 5 GHz
            // yields two rows: client_count 3 for radioIndex 24 and 0 for 50.
            for (Long nodeId : countByRadio.keySet()) {
                Map<String,Integer> mapRadio = countByRadio.get(nodeId);
                for (String key : mapRadio.keySet()) {
                    Map<String, Object> mapCleintCount = new HashMap<String, Object>();
                    if("802.11b/bg/ng".equals(key)){
                        mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));
                        mapCleintCount.put("radioIndex", "24");
                    }else{
                        mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));
                        mapCleintCount.put("radioIndex", "50");
                    }
                    mapCleintCount.put("nodeId", nodeId);
                    mapCleintCount.put("client_count", mapRadio.get(key));
                    
                    list.add(mapCleintCount);
                }
                
            }
            
            
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            log.error(e);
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
    // Ignores the index and attribute arguments and returns the full collection for every AP.
    return collect();
    }
}
