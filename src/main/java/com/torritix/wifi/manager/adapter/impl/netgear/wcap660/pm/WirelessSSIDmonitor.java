/*
 * Collects per-SSID traffic counters and SSID profile settings from a Netgear access point over
 * SNMP and joins them into one list of rows. collect reads each statistics column as its own
 * single-column table and merges each one onto the first by the wlanIndex and vapIndex pair. It
 * then reads the profile table (attrs1 with oids1), merges it the same way and passes the result
 * to the inherited setSSIDCollectEnumsMap. The adapter session is released in finally. Simulated
 * nodes, a missing or empty statistics list and exceptions all return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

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

public class WirelessSSIDmonitor extends WcNetgearColllect {

	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);
	/**
	 * Statistics columns; entry i is paired with the inherited wnSsidAttr[i], so wnSsidAttr must
	 * have no more entries than this array's twelve.
	 */
	private OID[] oids = { 
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.2"),// ssid
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.3"),// totalPacketSent
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.4"),// totalPacketReceived
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.5"),// unicastPacketSent
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.6"),// unicastPacketReceived
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.7"),// dataPacketSent
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.8"),// dataPacketReceived
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.9"),// dataBytesSent
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.10"),// dataBytesReceived
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.11"),// dataBytesSent64
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.12"),// dataBytesReceived64
			new OID("1.3.6.1.4.1.4526.100.7.13.7.5.1.13") };// clientAgentNodeNumber
	
	/**
	 * Profile column names, paired by position with oids1; as the trailing comments show, the last
	 * name maps to column 8, so column 7 is skipped.
	 */
	private static String[] attrs1 = { 
		"profileName", //1.3.6.1.4.1.4526.100.7.13.3.1.1.2
		"profileStatus", //1.3.6.1.4.1.4526.100.7.13.3.1.1.3
		"ssid", //1.3.6.1.4.1.4526.100.7.13.3.1.1.4
		"hideNetwork", //1.3.6.1.4.1.4526.100.7.13.3.1.1.5
		"vlanId", //1.3.6.1.4.1.4526.100.7.13.3.1.1.6
		"authenType"}; //1.3.6.1.4.1.4526.100.7.13.3.1.1.8
	
	private OID[] oids1 = { 
		new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.5"),
		new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.6"),
		new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.8")};
	
	
	public WirelessSSIDmonitor(NodeInfo node) {
		super(node);
	}
    
	@Override
	@SuppressWarnings("unchecked")
	public Object collect() {
		if(node.isSimulator())
			return null;

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			
			// Column 0 becomes the base list that every later statistics column and the profile
			// table are merged into.
			list = snmpAdapter.getTable(new String[]{this.wnSsidAttr[0]}, new OID[]{this.oids[0]}, new String[] { "wlanIndex", "vapIndex" },
					new Integer[] { new Integer(2), new Integer(2) });
			
			// merge each remaining SSID statistics column into the first table by index
			for(int i=1;i<this.wnSsidAttr.length;i++){
				List listOther = snmpAdapter.getTable(new String[]{this.wnSsidAttr[i]}, new OID[]{this.oids[i]}, new String[] { "wlanIndex", "vapIndex" },
						new Integer[] { new Integer(2), new Integer(2) });
				ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
			}
			// The profile columns are read in one multi-column request, unlike the statistics
			// columns above.
			List list1 = snmpAdapter.getTable(attrs1, this.oids1, new String[] { "wlanIndex", "vapIndex" },
					new Integer[] { new Integer(2), new Integer(2) });
			// Both lists must be present and the statistics list non-empty; an empty profile list
			// still passes the check and is merged.
			if (list != null&&list1!=null) {
				
				if(list.size()>0){
					ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
					super.setSSIDCollectEnumsMap(list);
					
					return list;
				}
				
			}
			// Reached when either list is null or the statistics list is empty; the method then
			// returns null.
			log.debug("all is null");
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			// Failures are logged at error level here as well as printed in debug mode.
			log.error(e);
		}finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	
	/**
	 * indexes and attrs are unused; every call runs the full collection.
	 */
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
