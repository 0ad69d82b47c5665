/*
 * Builds one radio record per band for each access point the controller reports, reading the AP
 * table and the AP profile table over SNMP. Each AP row is matched to a managed node by MAC, and
 * its group is matched against the profiles' groups. A profile's radio mode then decides whether a
 * 2.4 GHz or 5 GHz record is added. In simulator mode fixed records are built from the node's
 * children, and the SNMP session is released in the finally block on every real collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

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

public class WirelessRadioCmd extends WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);
	public WirelessRadioCmd(NodeInfo node){
		super(node);
	}

	@Override
	public Object collect() {
		// Simulator mode gives each child AP exactly two records, 2.4 GHz then 5 GHz, with fixed
		// operate modes and no radioStatus or channel keys.
		if (node.isSimulator()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (NodeInfo ap : node.getChildren()) {
		        Map<String, Object> mapApRadio = new HashMap<String, Object>();
		        mapApRadio.put("nodeId", ap.getNodeId());
		        mapApRadio.put("wlanIndex", WirelessEnums.enumsMapping.get("wlanIndex").get("24"));
		        mapApRadio.put("radioIndex", "24");
		        mapApRadio.put("operateMode", "802.11b/bg/ng");
		        list.add(mapApRadio);
		        
		        mapApRadio = new HashMap<String, Object>();
		        mapApRadio.put("nodeId", ap.getNodeId());
		        mapApRadio.put("wlanIndex", WirelessEnums.enumsMapping.get("wlanIndex").get("50"));
		        mapApRadio.put("radioIndex", "50");
		        mapApRadio.put("operateMode", "802.11a/na");
		        list.add(mapApRadio);
			}
			return list;
		}
		// A node without children returns null rather than an empty list, so callers must handle
		// both.
		if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			//获取AP的基本信息
			List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
			//获取AP配置规范信息
			List<Map> listProfile = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);
			// AP rows whose MAC maps to no known node are skipped, so the result only covers APs
			// the manager already holds.
			for (Map ap : listAp) {
		        String apMac = ap.get("apMac").toString();
		        NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
		        //找不到对应MAC的节点则跳过
		        if (fitAp == null) {
		          continue;
		        } 
		        // A model containing WND or WAC counts as 5 GHz capable; for example a model
		        // "wac730" becomes "WAC730", which matches WAC, while a model matching neither
		        // never gets a 5 GHz record.
		        String apModel = ap.get("apModel").toString().toUpperCase();
		        boolean apIs5G = false;
				if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
					apIs5G = true;
				}
				
		        Object apGroup = ap.get("group");
		        Long nodeId = fitAp.getNodeId();
		        // These flags cap the output at one record per band per AP; if a group has three
		        // 2.4 GHz profiles, only the first adds a record.
		        boolean have24G = false;
		        boolean have5G = false;
		        for (Map profile : listProfile) {
		          String apRadio = profile.get("apRadio").toString();
		          //key为AP分组，内容为802.11b或者 b/bg/ng或者 5G
		          if(profile.get("group").equals(apGroup) && "802.11b/bg/ng".equals(apRadio) && !have24G){
			          Map<String, Object> mapApRadio = new HashMap<String, Object>();
			          mapApRadio.put("nodeId", nodeId);
			          mapApRadio.put("wlanIndex", WirelessEnums.enumsMapping.get("wlanIndex").get("24"));
			          mapApRadio.put("radioIndex", "24");
			          mapApRadio.put("operateMode", apRadio);
			          mapApRadio.put("radioStatus", "Enable");
			          // The channel comes from the AP row's 24G column, not from the profile, so
			          // all profiles share one channel value.
			          mapApRadio.put("channel", ap.get("24G"));
			          have24G = true;
			          list.add(mapApRadio);
		          }else if(profile.get("group").equals(apGroup) && "802.11a/na".equals(apRadio)&& apIs5G && !have5G){
			          have5G = true;
			          Map<String, Object> mapApRadio = new HashMap<String, Object>();
			          mapApRadio.put("nodeId", nodeId);
			          mapApRadio.put("wlanIndex", WirelessEnums.enumsMapping.get("wlanIndex").get("50"));
			          mapApRadio.put("radioIndex", "50");
			          mapApRadio.put("operateMode", apRadio);
			          mapApRadio.put("radioStatus", "Enable");
			          mapApRadio.put("channel", ap.get("5G"));
			          list.add(mapApRadio);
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
	 * The indexes and attrs are ignored; every call runs a full collection.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
