/*
 * Gathers per-SSID statistics and profile settings from a device over SNMP as a list of row maps
 * keyed by wlanIndex and vapIndex. collect reads the first statistics column to seed the list,
 * then reads each further column as its own table and merges it in with ListPageUtils.setList1. It
 * then reads the profile columns named in attrs1 and merges those before setSSIDCollectEnumsMap is
 * applied. The adapter session is released in finally on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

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
	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);
	public WirelessSSIDmonitor(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map> collect() {
		if(node.isSimulator())return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			//rssi
			list = snmpAdapter.getTable(
					new String[]{this.wnSsidAttr[0]}, 
					new OID[]{oids[0]}, 
					new String[]{"wlanIndex", "vapIndex"}, 
					new Integer[]{new Integer(2),new Integer(2)}
				);
			List listOther = null;
			// The loop starts at 1 because column 0 already seeded list. wnSsidAttr[i] is paired
			// with oids[i], so wnSsidAttr can have at most 12 entries. A longer array raises an
			// index error, which the catch turns into a null result.
			for(int i=1;i<this.wnSsidAttr.length;i++){
				listOther = snmpAdapter.getTable(
						new String[]{this.wnSsidAttr[i]}, 
						new OID[]{oids[i]}, 
						new String[]{"wlanIndex", "vapIndex"}, 
						new Integer[]{new Integer(2),new Integer(2)}
					);
				ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
			}
			//other attribute
			listOther = snmpAdapter.getTable(this.attrs1, oids1, new String[]{"wlanIndex", "vapIndex"}
				,new Integer[]{new Integer(2),new Integer(2)});
			// The emptiness check runs only after all the reads. A device with no SSID rows, or
			// with no profile table, still gets every request before null is returned.
			if(list==null||listOther==null||list.size()<=0){log.debug("all is null");return null;}
			ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
			super.setSSIDCollectEnumsMap(list);
			return list;
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug())e.printStackTrace();
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter!=null)snmpAdapter.releaseSession();
		}
	}

	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.2"),   //rssi
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.3"),   //noiseFloor
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.4"),   //signalSnr
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.5"),   //dataRate
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.6"),   //inOctets
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.7"),   //inBlock
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.8"),   //inPackets
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.9"),   //outOctets
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.10"),   //outBlock
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.11"),   //outUcastPkts
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.12"),   //outMcastBytes
			new OID("1.3.6.1.4.1.4526.100.7.12.7.5.1.13")   //outBcastPkts
		};
	/**
	 * attrs1 and oids1 pair by position: six names to six OIDs. The sixth OID skips column 7 of
	 * that table and reads column 8.
	 */
	private static String[] attrs1 = {"profileName","profileStatus","ssid","hideNetwork","vlanId","authenType"};
	private OID[] oids1 = {
		new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.5"),
		new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.6"),
		new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.8")
	};
	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
