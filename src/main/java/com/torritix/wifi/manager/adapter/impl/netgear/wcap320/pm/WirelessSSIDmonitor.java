/*
 * Builds one list of SSID rows for a node by walking SNMP table columns one at a time and merging
 * them on the wlanIndex,vapIndex pair, then merging in six columns from a second table. The first
 * column seeds the list. Each further wnSsidAttr column, and then the attrs1/oids1 batch, is
 * joined to it through ListPageUtils.setList1, and the finished list goes to
 * setSSIDCollectEnumsMap before it is returned. Once an adapter was obtained, its session is
 * released in finally on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap320.pm;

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
	private static Logger log = Logger
			.getLogger(WirelessSSIDmonitor.class);
	/**
	 * Indexed in step with WcNetgearColllect.wnSsidAttr, since entry i is fetched under
	 * wnSsidAttr[i]. That array must have no more than these 12 entries, or oids[i] throws
	 * ArrayIndexOutOfBoundsException, which the catch turns into a null result.
	 */
	private OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.6"),			
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.5.1.13"),

	};
	/**
	 * Paired by position with oids1 below: six names for six OIDs.
	 */
	private static String[] attrs1 = 
			new String[]{"profileName", "profileStatus","ssid", "hideNetwork","vlanId", "authenType"};
	/**
	 * Columns 2 to 6 and 8 of the table that WirelessVapCmd walks in full, with column 7 left out.
	 */
	private OID[] oids1 = new OID[] {
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.5"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.6"),			
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.8"),
};	
	public WirelessSSIDmonitor(NodeInfo node){
		super(node);
	}

	@Override
	public List<Map> collect() {
		if(node.isSimulator())
			return null;
		List  list  =null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Rows are keyed by two index parts named wlanIndex and vapIndex, each given the value
			// 2 in the Integer array.
			list = snmpAdapter.getTable(
					new String[]{WcNetgearColllect.wnSsidAttr[0]},
					new OID[]{oids[0]},new String[]{"wlanIndex","vapIndex"},
					new Integer[]{new Integer(2),new Integer(2)});
			// each remaining column is fetched separately and merged by index
			for (int i = 1; i < WcNetgearColllect.wnSsidAttr.length; i++) {
				List listOther = snmpAdapter.getTable(
						new String[]{WcNetgearColllect.wnSsidAttr[i]},
						new OID[]{oids[i]},new String[]{"wlanIndex","vapIndex"},
						new Integer[]{new Integer(2),new Integer(2)});
				ListPageUtils.setList1(list,listOther,"wlanIndex,vapIndex");				
			}	
			List list1 = snmpAdapter.getTable(attrs1,oids1,new String[]{"wlanIndex","vapIndex"},
					new Integer[]{new Integer(2),new Integer(2)});
			// A non-null but empty list1 still passes this check and is merged; only a null from
			// either walk, or an empty first list, gives null.
			if(list != null && list1 != null &&list.size()>0){
				ListPageUtils.setList1(list, list1,"wlanIndex,vapIndex");
				super.setSSIDCollectEnumsMap(list);				
				return list;
			}else{
				log.debug("all is null");
				return null;
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			return null;
		}finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
