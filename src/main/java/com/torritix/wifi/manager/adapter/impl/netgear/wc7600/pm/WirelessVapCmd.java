/*
 * Lists the virtual access points of each managed AP, one row for each profile in the AP's group
 * whose radio mode the AP supports. Data comes from the AP and profile SNMP tables, joined by
 * group, with each AP resolved to a node by MAC. In both the simulator and SNMP paths the finished
 * list is passed to WcNetgearColllect.setVapEnumsFoWC before it is returned. Failures return null,
 * and the SNMP session is released in the finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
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

public class WirelessVapCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessVapCmd.class);
	public WirelessVapCmd(NodeInfo node){
		super(node);
	}

	
@Override
public Object collect() {
	// Simulator mode builds one 2.4 GHz row per child AP, with the profile name and SSID both set
	// to "similate:" plus the AP name.
	if (node.isSimulator()) {
		List<Map> list = new ArrayList<Map>();
		for (NodeInfo ap : node.getChildren()) {
			Map<String, Object> mapApSSID = new HashMap<String, Object>();
			mapApSSID.put("nodeId", ap.getNodeId());
			mapApSSID.put("wlanIndex", "24");
			mapApSSID.put("vapProfileName", "similate:" + ap.getName());
			mapApSSID.put("ssid", "similate:" + ap.getName());
			mapApSSID.put("hideNetworkName", "1");
			mapApSSID.put("authenticationType", "1");
			list.add(mapApSSID);
		}
		WcNetgearColllect.setVapEnumsFoWC(list);
		return list;
	}
	
	// With no AP rows the loop adds nothing, and an empty list still goes through setVapEnumsFoWC.
	List<Map> list = new ArrayList<Map>();
	HHSnmpCmdAdapter snmpAdapter = null;
	try{
		snmpAdapter = ConfigCMD.getAdapter(node);
		//获取AP的基本信息
		List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
		//获取AP配置规范信息
		List<Map> listProfile = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);
		for (Map ap : listAp) {
	     	String apMac = ap.get("apMac").toString();
	     	NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
	     	//找不到对应MAC的节点则跳过
	     	if (fitAp == null) {
	       	continue;
	     	} 
	     	String apModel = ap.get("apModel").toString().toUpperCase();
	     	boolean apIs5G = false;
			if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
				apIs5G = true;
			}
			// These flags never change inside the profile loop, so every matching profile adds a
			// row; a group with two 2.4 GHz SSIDs gives two rows with wlanIndex "24". A 5 GHz row
			// only appears for WND or WAC models.
			boolean have24G = true;
			boolean have5G = false;
	     	if(apIs5G){
	     		have5G = true;
	     	}
	     	Object apGroup = ap.get("group");
	     	Long nodeId = fitAp.getNodeId();
	     	//获取分组下面的AP Profie信息
	     	for (Map profile : listProfile) {
		       	String apRadio = profile.get("apRadio").toString();
		       	//key为AP分组，内容为802.11b或者 b/bg/ng或者 5G
		       	if(profile.get("group").equals(apGroup) && "802.11b/bg/ng".equals(apRadio) && have24G){
		       		//获取profile
			         Map<String, Object> mapApSSID = new HashMap<String, Object>();
			         mapApSSID.put("nodeId", nodeId);
			         // The wlan index here is the literal "24" or "50", not a value from
			         // WirelessEnums.
			         mapApSSID.put("wlanIndex", "24");
			         mapApSSID.put("vapProfileName", profile.get("profileName"));
			         mapApSSID.put("ssid", profile.get("ssid"));
			         mapApSSID.put("hideNetworkName", profile.get("hideNetworkName"));
			         // The profile column authenType is renamed to authenticationType in the
			         // output row.
			         mapApSSID.put("authenticationType", profile.get("authenType"));
			         mapApSSID.put("vlanID",profile.get("vlanID"));
			         list.add(mapApSSID);
		       	}
		       	else if(profile.get("group").equals(apGroup) && "802.11a/na".equals(apRadio) && have5G){
		         	Map<String, Object> mapApSSID = new HashMap<String, Object>();
		        	mapApSSID.put("nodeId", nodeId);
		        	mapApSSID.put("wlanIndex", "50");
		         	mapApSSID.put("vapProfileName", profile.get("profileName"));
		         	mapApSSID.put("ssid", profile.get("ssid"));
		         	mapApSSID.put("hideNetworkName", profile.get("hideNetworkName"));
		         	mapApSSID.put("authenticationType", profile.get("authenType"));
			        mapApSSID.put("vlanID",profile.get("vlanID"));
		         	list.add(mapApSSID);
		      	}
	     	}
	   }
	   WcNetgearColllect.setVapEnumsFoWC(list);
	   return list;
	}catch (Exception e) {
			if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
	}finally{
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
