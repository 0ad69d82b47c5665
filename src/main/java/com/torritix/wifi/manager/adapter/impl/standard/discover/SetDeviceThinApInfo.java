/*
 * Static helpers turn lists of key/value maps into entity objects tied to one parent NodeInfo
 * (thin AP nodes, AP radios and SSIDs), and pull CPU load figures out of command text. Each
 * builder walks its list once, reads fixed keys from every row and returns a new list.
 * getDeviceCPUByList sums the values that getCPUUsed extracts.
 */
package com.torritix.wifi.manager.adapter.impl.standard.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class SetDeviceThinApInfo{

	/**
	 * Rows in state "connecting" are dropped, "connected" gives status "1" and any other state
	 * gives "0"; a row without "state" throws. A blank apName falls back to the IP address.
	 */
	public static List<NodeInfo> getAcAPList(
			List<Map<String, Object>> listAps,NodeInfo node) {
		List<NodeInfo> apList = new ArrayList();
		for (Map<String, Object> map : listAps) {
			NodeInfo ap = new NodeInfo();
			String state = map.get("state").toString();
			if ("connecting".equalsIgnoreCase(state)) {
				continue;
			}else if ("connected".equalsIgnoreCase(state)) {
				ap.setStatus("1");
			} else {
				ap.setStatus("0");
			}
			ap.setIpAddress((String) map.get("ipAddress"));
			ap.setMacAddress((String) map.get("macAddress"));
			ap.setDeviceModel((String) map.get("deviceModel"));
			ap.setName((String) map.get("apName"));
			if(StringUtils.isEmpty(ap.getName())){
				ap.setName(ap.getIpAddress());
			}
			ap.setParent(node);
			if(StringUtils.isEmpty(ap.getName())){
				ap.setName(ap.getIpAddress());
			}
			ap.setLocation((String) map.get("location"));
			ap.setDeviceType("2");
			ap.setDiscoverTime(new Date());
			ap.setVendor(node.getVendor());
			apList.add(ap);
		}
		return apList;
	}

	/**
	 * radioIndex must be numeric text within short range or Short.valueOf throws, and any missing
	 * key throws on toString.
	 */
	public static List<ApRadioInterface> getAPradios(List<Map> list, NodeInfo node) {
		List<ApRadioInterface> radios = new ArrayList();
		for (Map ap : list) {
			ApRadioInterface apRadio = new ApRadioInterface();			
			apRadio.setNodeinfo(node);
			apRadio.setRadioIndex(Short.valueOf(ap.get("radioIndex").toString()));
			apRadio.setMacAddress(ap.get("operateMode").toString());
			apRadio.setChannel(ap.get("channel").toString());
			apRadio.setWlanIndex(ap.get("wlanIndex").toString());
			radios.add(apRadio);
		}
		return radios;
	}

	/**
	 * Keeps only entries whose vapProfileStatus is "enable"; each entry
	 * carries radioIndex, wlanIndex, ssid and vapIndex.
	 */
	public static List<NodeSsid> getAPssids(List<Map> list,NodeInfo node) {
		List<NodeSsid> ssids = new ArrayList<NodeSsid>();
		for (Map ap : list) {
			NodeSsid apSsid = new NodeSsid();
			// The status is lower-cased first, so "ENABLE" also passes; disabled rows are left out
			// of the result.
			if("enable".equals(ap.get("vapProfileStatus").toString().toLowerCase())){
				apSsid.setEnable(true);
						apSsid.setNodeinfo(node);
				apSsid.setRadioIndex(ap.get("radioIndex").toString());
				apSsid.setWlanIndex((String)ap.get("wlanIndex"));
				apSsid.setSsid((String)ap.get("ssid"));
				apSsid
						.setVapIndex(Integer.valueOf(ap.get("vapIndex")
								.toString()));
				ssids.add(apSsid);
			}else{
				apSsid.setEnable(false);
				continue;
			}
		}
		return ssids;
	}

	public static List<NodeSsid> getACssids(List<Map<String, Object>> list,NodeInfo node) {
		List<NodeSsid> ssids = new ArrayList();
		for (Map<String, Object> map : list) {
			NodeSsid apSsid = new NodeSsid();
			apSsid.setSsid((String) map.get("ssid"));
			String apRadio = map.get("apRadio").toString();
			apSsid.setNodeinfo(node);
			// Exactly "802.11b/bg/ng" maps to radio "24" and any other mode to "50"; the wlan
			// index is looked up under that same key, and vapIndex is always 1.
			if ("802.11b/bg/ng".equals(apRadio)) {
				apSsid.setRadioIndex("24");
				apSsid.setWlanIndex(WirelessEnums.enumsMapping.get(
						"wlanIndex").get("24"));
			} else {
				apSsid.setRadioIndex("50");
				apSsid.setWlanIndex(WirelessEnums.enumsMapping.get(
						"wlanIndex").get("50"));
			}
			apSsid.setEnable(true);
			apSsid
			.setVapIndex(1);
				ssids.add(apSsid);
		}
		return ssids;
	}


	/**
	 * Null input gives null; entries that cannot be parsed add nothing, so an empty list yields
	 * 0.0. The sum is capped at 100 and rounded half-up to two places: 60 + 55 gives 100.0, and
	 * 33.333 gives 33.33.
	 */
	public static Map<String, Object> getDeviceCPUByList(List<Map> cpuUsed) {
      if(cpuUsed!=null){
    	  double total=0L;
    	  for (Map info:cpuUsed) {
    		  Double used = getCPUUsed((String)info.get("cpu_used"));
    		  if (used != null) {
    			  total+=used;
    		  }
		}
    	  if(total>100){
    		  total=100;
    	  }
    	  Map<String,Object> m = new HashMap();
    	  m.put("cpu_used", new BigDecimal(total).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
    	  return m;
      }
		return null;
	}

	/**
	 *1 min Average CPU Utilization:               0(currently), 0% (60 sec)
		5 min Average CPU Utilization:               0(currently), 0% (300 sec)
	 */
	public static Double getCPUUsed(String cpu){
		if(cpu!=null){
			cpu=cpu.toLowerCase();
			// Cuts the text from the one-minute marker ("60 sec" or "one minute") to the
			// five-minute marker ("300 sec" or "five minutes"), then parses what lies between the
			// first "(" and the first "%" of that part.
			int index1=cpu.indexOf("60 sec");
			if(index1==-1){
				index1 = cpu.indexOf("one minute");
			}
			int index2=cpu.indexOf("300 sec");
			if(index2==-1){
				index2 = cpu.indexOf("five minutes");
			}
			// A missing marker leaves an index of -1, so substring or the number parse throws and
			// null is returned.
			try{
				cpu=cpu.substring(index1, index2);
				cpu=cpu.trim();//0(currently), 0% (
				index1=cpu.indexOf("(");
				index2=cpu.indexOf("%");
				cpu=cpu.substring(index1+1, index2);
				cpu=cpu.trim();//0
				return new Double(cpu);
			}catch(Exception ex){
				return null;
			}
		}
		return null;
	}
}
