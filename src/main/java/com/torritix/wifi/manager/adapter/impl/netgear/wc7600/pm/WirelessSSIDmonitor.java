/*
 * Counts connected clients per managed AP node, SSID and radio by joining three SNMP tables from
 * the controller: APs, AP profiles and clients. Counts build up in a nested map, node then SSID
 * then radio mode, and are then flattened into one row per combination with a wlan index chosen by
 * radio. Clients that are counted are removed from the shared client list, so the order of
 * profiles affects which entry counts a client. Simulator mode instead returns random counts for
 * each child AP and each SSID of the controller node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WirelessSSIDmonitor extends WcNetgearColllect{	
	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);
	public WirelessSSIDmonitor(NodeInfo node){
		super(node);
	}
	
	@Override
	public List<Map<String, Object>> collect() {
		if (node.isSimulator()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (NodeInfo ap : node.getChildren()) {
				// For each child AP, every SSID configured on the controller node gets one row
				// with a random client count from 0 to 9.
				for(NodeSsid ssid : node.getNodeSsids()){
					Map<String,Object> mapCleintCount = new HashMap<String,Object>();
					mapCleintCount.put("wlanIndex",ssid.getWlanIndex());
					mapCleintCount.put("ssid", ssid.getSsid());
					mapCleintCount.put("nodeId",ap.getNodeId());
					mapCleintCount.put("ssid_Index", 1);
					mapCleintCount.put("client_count",RandomUtils.nextInt(10));
					list.add(mapCleintCount);
				}

			}
			return list;
		}
		
		if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			//获取AP基本信息
			List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
			//获取AP配置规范信息
			List<Map> listProfile = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);
			//获取所有的连接的Client信息
			List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr, WirelessDeviceTraffic.clientOids);
			//存储每个节点，vap，射频下面的连接用户数
			Map<Long,Map<String,Map<String,Integer>>> countNodeSsidAndRadio = new HashMap<Long,Map<String,Map<String,Integer>>>();
			//采集部分无线参数
			for (Map ap : listAp) {
		        String apMac = ap.get("apMac").toString();
		        NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
		        //找不到对应MAC的节点则跳过
		        if (fitAp == null) {
		          continue;
		        } 
		        Long nodeId = fitAp.getNodeId();
		        // An existing map is reused so that two AP rows resolving to the same node add to
		        // the same counts; it is stored back after the profile loop.
		        Map<String,Map<String,Integer>> nodeCount = countNodeSsidAndRadio.get(nodeId);
		        if(nodeCount == null){
		        	nodeCount = new HashMap<String,Map<String,Integer>>();
		        }
				
				String apModel = ap.get("apModel").toString().toUpperCase();
				boolean apIs5G = false;
				if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
					apIs5G = true;
				}
		        // Holds the radio modes this AP may carry: 2.4 GHz always, 5 GHz only for WND or
		        // WAC models, so profiles for other modes are ignored.
		        Map<String,String> apRadios = new HashMap<String,String>();
	        	apRadios.put("802.11b/bg/ng", "802.11b/bg/ng");
				if(apIs5G){
					apRadios.put("802.11a/na", "802.11a/na");
				}
				
				Object group = ap.get("group");
				for (Map profile : listProfile) {
				     String apRadio = profile.get("apRadio").toString();
				     String ssid = profile.get("ssid").toString();
				     //key为AP分组，内容为802.11b或者 b/bg/ng或者 5G
				     if(profile.get("group").equals(group) && apRadios.containsKey(apRadio)){
				       Map<String,Integer> ssidCount = nodeCount.get(ssid);
				       // Each radio of an SSID starts with a zero count the first time it is seen.
				       if(ssidCount == null){
				    	   ssidCount = new HashMap<String,Integer>();
				       }
				       if(ssidCount.get(apRadio) == null){
				    	   // Seeding with 0 means an SSID and radio that has no clients still
				    	   // yields a row with client_count 0.
				    	   ssidCount.put(apRadio, 0);
				       }
				       List<Map> thisApClient = new ArrayList<Map>();
				       for(Map client : listClient){
						     // A client counts when its AP MAC, SSID and radio match; it is on the
						     // 5 GHz radio when its channel is the AP's 5 GHz channel, else on 2.4 GHz.
						     String clientRadio = clientRadio(client, ap);
						     if (client.get("apMac").equals(apMac) && ssid.equals(client.get("ssid"))
						    		 && apRadio.equals(clientRadio)) {
						       	thisApClient.add(client);
						        ssidCount.put(apRadio , ssidCount.get(apRadio) + 1); 
						     }
				       }
				       // The counted clients are removed from listClient, so later profiles do not
				       // see them again.
				       listClient.removeAll(thisApClient);
				       
				       // Written back every time, since ssidCount may be a new map that nodeCount
				       // does not hold yet.
				       nodeCount.put(ssid, ssidCount);

				     }
				}
				countNodeSsidAndRadio.put(nodeId, nodeCount);

		    }
			//遍历所有用户数 一个节点，一个vap的接口只有一条记录
		    for (Long nodeId : countNodeSsidAndRadio.keySet()) {
			      Map<String,Map<String,Integer>> countBySsidAndRadio = countNodeSsidAndRadio.get(nodeId);
			      for(String ssid : countBySsidAndRadio.keySet()){
			        Map<String, Integer> countByRadio = countBySsidAndRadio.get(ssid);
			        for (String key : countByRadio.keySet()) {
				          Map<String, Object> mapCleintCount = new HashMap<String, Object>();
				          // Any radio key other than 802.11b/bg/ng is mapped to the 5 GHz wlan
				          // index.
				          if ("802.11b/bg/ng".equals(key)) {
				        	  mapCleintCount.put("wlanIndex", WirelessEnums.enumsMapping.get("wlanIndex").get("24"));
				          }else{
				        	  mapCleintCount.put("wlanIndex", WirelessEnums.enumsMapping.get("wlanIndex").get("50"));
				          }
				          mapCleintCount.put("ssid", ssid);
				          mapCleintCount.put("nodeId", nodeId);
				          // The SSID index is always 1 here, in both the simulator and SNMP paths.
				          mapCleintCount.put("ssid_Index", 1);
				          mapCleintCount.put("client_count", countByRadio.get(key));
				          list.add(mapCleintCount);
				    }
			      }
		   }
			
			return list;
		}catch (Exception e) {
				if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
		}
		finally{
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;	
	}

	/**
	 * Parameters are ignored; every call runs the full collection.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
