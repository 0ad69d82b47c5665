/*
 * Builds per-VAP SSID statistics by reading each statistics column as a separate table and merging
 * the results row by row. It then merges in profile columns from a second table, matching rows on
 * wlanIndex and vapIndex. super.setSSIDCollectEnumsMap translates codes in the merged rows.
 * Simulated nodes, an empty result or any exception give null, and the session is always released.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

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

	public WirelessSSIDmonitor(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map> collect() {
		if(this.node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			// The first column seeds the list that later columns are merged into; wnSsidAttr and
			// oids are indexed together, so oids must have at least as many entries as wnSsidAttr.
			list = snmpAdapter.getTable(new String[]{wnSsidAttr[0]},new OID[]{oids[0]} , new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
			for(int i=1; i<wnSsidAttr.length;i++){
				List listOther = snmpAdapter.getTable(new String[]{wnSsidAttr[i]},new OID[]{oids[i]}, new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
				// setList1 merges listOther into list, matching rows on the wlanIndex and vapIndex
				// pair.
				ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
			}
			
			//读取 profile 相关属性，按 wlanIndex、vapIndex 合并到统计结果
			List list1 = snmpAdapter.getTable(attrs1,oids1,new String[]{"wlanIndex","vapIndex"}, new Integer[]{new Integer(2),new Integer(2)});
			
			// If the profile read returns null, statistics already gathered are dropped and the
			// method returns null.
			if(list!=null && list1!=null && list.size()>0){
				ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
				super.setSSIDCollectEnumsMap(list);	
				return list;
			}
			log.debug("all is null");
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			// Unlike the debug-only trace, the error is always logged.
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * indexes and attrs are ignored; every call does a full read.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
	
	@SuppressWarnings("rawtypes")
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.2")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.3")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.4")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.5")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.6")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.7")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.8")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.9")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.10")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.11")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.12")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.5.1.13")
	};

	/**
	 * Paired by position with oids1, which skips column 7, so authenType comes from column 8.
	 */
	private static String[] attrs1 ={
		 "profileName",
		 "profileStatus",
		 "ssid",
		 "hideNetwork",
		 "vlanId",
		 "authenType"
	};
	private OID[] oids1 ={
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.2")
		,new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.3")
		,new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.4")
		,new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.5")
		,new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.6")
		,new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.8")
	};
}
