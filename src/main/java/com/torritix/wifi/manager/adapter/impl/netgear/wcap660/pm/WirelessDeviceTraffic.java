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

/**
 * Collects per-radio traffic counters over SNMP as a list of rows keyed by "wlanIndex". The first
 * column builds the base list. Each further column is walked separately and merged into it by
 * ListPageUtils.setList1, and enum values are then mapped with the inherited
 * setTrafficCollectEnumsMap. getByIndex ignores its arguments and returns the full table.
 */
public class WirelessDeviceTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);
	/**
	 * Column OIDs used by position together with wnRadioattrs1. The loop below indexes both by the
	 * same i, so wnRadioattrs1 may have at most these five entries.
	 */
	private OID[] oids =  {
			new OID("1.3.6.1.4.1.4526.100.7.13.7.4.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.13.7.4.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.13.7.4.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.13.7.4.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.13.7.4.1.5"),
			};
	public WirelessDeviceTraffic(NodeInfo node){
		super(node);
	}
	
	@Override
	public List<Map<String, Object>> collect() {
		if (node.isSimulator())
			return null;

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// The first column's walk produces the list that later columns are merged into; if it
			// is null, the method returns null after the loop.
			list = snmpAdapter.getTable(
					new String[]{wnRadioattrs1[0]},// 返回的属性数组
					new OID[]{oids[0]}, // 起始oid数组
					new String[] { "wlanIndex" },
					new Integer[] { new Integer(2) });
			
			// Each extra column costs its own table walk, and its values are merged into the
			// existing rows by matching "wlanIndex".
			for (int i=1;i<wnRadioattrs1.length;i++){
				List listOther = snmpAdapter.getTable(
						new String[]{wnRadioattrs1[i]},// 返回的属性数组
						new OID[]{oids[i]}, // 起始oid数组
						new String[] { "wlanIndex" },
						new Integer[] { new Integer(2) });
				ListPageUtils.setList1(list, listOther, "wlanIndex");
			}
			
			if (list != null){
				super.setTrafficCollectEnumsMap(list);
				return list;
			}
			else
				log.debug("all is null");		
		}catch (Exception e) {
			// Failures are logged, with a stack trace also printed in debug mode, and the method
			// returns null.
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
