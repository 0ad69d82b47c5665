/*
 * Reads the SSID profile tables of a node over SNMP and merges them into one list of rows keyed by
 * wlanIndex and vapIndex. collect takes an adapter from ConfigCMD and reads the first column as
 * the base list. It then reads each remaining attribute of the inherited wnSsidAttr one table at a
 * time and folds each into the base through ListPageUtils.setList1. Last, it merges in a second
 * table read in one request. The merged rows go through setSSIDCollectEnumsMap before being
 * returned, and the SNMP session is released on every path that acquired it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessSSIDmonitor extends WcNetgearColllect{
	private static Logger log = Logger
			.getLogger(WirelessSSIDmonitor.class);
	//SSID config, 12 oids from 7.5.1.2 to 7.5.1.13, one per entry of wnSsidAttr
	private OID[] oids = {//wsEthernetProfileName
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.2"),
			      //Profile Status
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.3"),
			      //SSID
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.4"),
			      //Hide SSID
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.5"),
			      //VLAN Tagging
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.6"),
			      //VLAN-ID
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.7"),
			      //LAN Segment Routing
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.8"),
			      //Band Steering Status
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.9"),
			      //Captive Portal ID
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.10"),
			      //Captive Portal Mode
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.11"),
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.12"),
			      new OID("1.3.6.1.4.1.4526.100.7.20.7.5.1.13")
			      };
	
	
	/**
	 * Attribute names for the second table; entry i names the column read from oids1[i], so the
	 * two arrays must keep the same length and order.
	 */
	private static String[] attrs1 = {
		//Name of Profile
		"profileName",
		//Profile Status
	      "profileStatus",
		//SSID
	      "ssid",
		//Broadcast SSID
	      "hideNetwork",
		//VLAN-ID
	      "vlanId",
		//Security Type
	      "authenType",
	};
	/**
	 * Columns 2 to 6 and 8 of the 3.1.1 table; column 7 is not requested here.
	 */
	private OID[] oids1 = {
			      //Name of Profile
			      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.2"),
			      //Profile Status
			      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.3"),
			      //SSID
			      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.4"),
			      //SSID Broadcast
			      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.5"),
			      //VLAN-ID
			      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.6"),
			      //Security Type
			      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.8")
			      };
	
	public WirelessSSIDmonitor(NodeInfo node){
	super(node);
	}
	
	
	@Override
	public List<Map> collect() {
		// Simulated nodes get no SNMP traffic and no data; null is returned before any adapter is
		// taken, so there is nothing to release.
		if(node.isSimulator()){
				return null;
			}
			List list = null;
			HHSnmpCmdAdapter snmpAdapter = null;
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);
				list =  snmpAdapter.getTable(
						new String[] {wnSsidAttr[0]},
						new OID[] {oids[0]},
						new String[] {"wlanIndex", "vapIndex" },
						new Integer[] { new Integer(2),new Integer(2) });
				
				
				// Starts at 1 because column 0 already formed the base list; each later reply is a
				// single-column table that setList1 combines with list using the two index names.
				for(int i=1; i<wnSsidAttr.length;i++)
				{
				List listOther = snmpAdapter.getTable(
							new String[] {wnSsidAttr[i]},
							new OID[] {oids[i]},
							new String[] {"wlanIndex", "vapIndex" },
							new Integer[] { new Integer(2) ,new Integer(2)});
					
				ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
				}
				
				List list1 = snmpAdapter.getTable(
						attrs1,
						oids1,
						new String[] {"wlanIndex", "vapIndex" },
						new Integer[] { new Integer(2) ,new Integer(2)});
				// Null is returned when either table read gave null or the base list is empty, so
				// callers see null rather than an empty list.
				if(list!=null&&list1!=null&&list.size()>0)
				{
				ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
				super.setSSIDCollectEnumsMap(list);
				return list;
				}else{
					log.debug("all is null");
					return null;
				}
			} catch (Exception e) {
				if (PropertiesUtils.getSystemDebug())
					e.printStackTrace();
				log.error(e);
				return null;
			}finally{
				// Runs after each return inside try, so the session is released whether the read
				// succeeds, yields nothing or throws.
				if(snmpAdapter!=null){
					snmpAdapter.releaseSession();
				}
			}
	}

	
	/**
	 * Ignores both arguments and performs a full collect.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
