/*
 * Collects per-WLAN wireless traffic counters over SNMP, one row per wlanIndex. collect reads each
 * column as its own single-column table and merges it into the first by wlanIndex, then lets the
 * parent set enum values on the rows; getByIndex delegates to collect. Simulated nodes, an empty
 * first fetch and any exception give null, and the adapter session is released in finally.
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

/**
 * Collection Wireless Traffic.
 * 
 *
 */
public class WirelessDeviceTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);
	
	/** OID instance */
	private OID [] oids= {
		new OID("1.3.6.1.4.1.4526.100.7.12.7.4.1.1"),
		new OID("1.3.6.1.4.1.4526.100.7.12.7.4.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.12.7.4.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.12.7.4.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.12.7.4.1.5")
	};
	
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public WirelessDeviceTraffic(NodeInfo node) {
		super(node);
	}
	
	/* (non-Javadoc)
	 * @see com.torritix.wifi.manager.business.pm.PMCollectCMD#collect()
	 */
	public List<Map<String,Object>> collect() {
		if(node.isSimulator()) return null;
		List list=null;
		HHSnmpCmdAdapter snmpAdapter=null;
		try {
			snmpAdapter=ConfigCMD.getAdapter(node);
			// The first column forms the base list that later columns are merged into.
			list=snmpAdapter.getTable(new String[] {wnRadioattrs1[0] }, new OID[] {oids[0]}, new String[] {"wlanIndex"}, new Integer[] {new Integer(2)} );
			// merge the remaining columns into the first table by wlan index
			for(int i=1;i<wnRadioattrs1.length;i++){
                List listOther=snmpAdapter.getTable(new String[] {wnRadioattrs1[i] }, new OID[] {oids[i]}, new String[] { "wlanIndex"}, new Integer[] {new Integer(2) } );
                // setList1 joins listOther into list row by row on matching wlanIndex values.
                ListPageUtils.setList1(list,listOther, "wlanIndex");
			}
			// A null base list is only logged at debug level, then null is returned.
			if(list != null ) {
				super.setTrafficCollectEnumsMap(list);
				return list;
			}else {
				log.debug("all is null");
			}
		}catch(Exception e) {
			// The stack trace prints only in system debug mode, while the error is always logged.
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
		}finally {
			if(snmpAdapter!=null) snmpAdapter.releaseSession();
		}
		return null;
		
		
	}
	
	/**
	 * Returns the collected values; the index arguments are not used.
	 */
	@Override
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
