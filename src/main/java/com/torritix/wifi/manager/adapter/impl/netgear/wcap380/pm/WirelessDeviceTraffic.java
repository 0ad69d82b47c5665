/*
 * Collects per-WLAN traffic over SNMP. Each of the five columns is fetched as its own table, and
 * the columns are merged by wlanIndex. The merged list then goes through
 * setTrafficCollectEnumsMap. The session is released in finally, and simulated nodes or failures
 * return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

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

public class WirelessDeviceTraffic extends WcNetgearColllect {
		
		private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

		/**
		 * Five column OIDs, aligned by position with wnRadioattrs1; the loop bounds on
		 * wnRadioattrs1.length, so that array must not be longer than this one.
		 */
		private OID[] oids = new OID[] {
				new OID("1.3.6.1.4.1.4526.100.7.14.7.4.1.1"),
				new OID("1.3.6.1.4.1.4526.100.7.14.7.4.1.2"),
				new OID("1.3.6.1.4.1.4526.100.7.14.7.4.1.3"),
				new OID("1.3.6.1.4.1.4526.100.7.14.7.4.1.4"),
				new OID("1.3.6.1.4.1.4526.100.7.14.7.4.1.5"),
			};
			
		
		public WirelessDeviceTraffic(NodeInfo node) {
			super(node);
		}

		@Override
		public List<Map<String, Object>> collect() {
			if (node.isSimulator()) {
				return null;
			}
			
			List list = null;
		
			HHSnmpCmdAdapter snmpAdapter = null;
			
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);
				// each column is fetched separately and merged by wlanIndex
				list = snmpAdapter.getTable(new String[]{wnRadioattrs1[0]},
						new OID[]{oids[0]},new String[]{"wlanIndex"},new Integer[]{new Integer(2)});
				// Column 0 forms the base list; each later column is merged into it through
				// ListPageUtils.setList1 using wlanIndex.
				for(int i=1;i<wnRadioattrs1.length;i++){
					List listOther = snmpAdapter.getTable(new String[]{wnRadioattrs1[i]},
							new OID[]{oids[i]},new String[]{"wlanIndex"},new Integer[]{new Integer(2)});
					ListPageUtils.setList1(list, listOther, "wlanIndex");
				}
				// If the base fetch gives null, the result is logged at debug level and null is
				// returned.
				if(list != null){
					super.setTrafficCollectEnumsMap(list);
					return list;
				}
				log.debug("all is null");
				return null;
			} catch (Exception e) {
				if (PropertiesUtils.getSystemDebug())
					e.printStackTrace();
				log.error(e);
				return null;
			} finally {
				if (snmpAdapter != null)
					snmpAdapter.releaseSession();
			}
		}


		public Object getByIndex(Map indexes, List<String> attrs) {
			// The index and attribute filters are ignored, and the full table is returned.
			return collect();
		}
		
	}
