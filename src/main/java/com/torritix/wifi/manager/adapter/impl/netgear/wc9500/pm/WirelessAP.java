/*
 * Builds the access point table for a controller by reading base AP attributes and 2.4G/5G channel
 * columns over SNMP and joining them by MAC address. collect returns the whole table, and
 * getByIndex reads the same two column sets for one AP row. In collect, simulated nodes get fixed
 * placeholder values per child, while getByIndex returns null for them. Failures give null, and
 * the SNMP session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.wc9500.discover.DiscoverCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessAP extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WcNetgearColllect.class);

	/**
	 * Attribute names listed in the same order as the OIDs in apInfoOIDs1.
	 */
	private static final String[] apInfoAttrs1 = { "macAddress", "24GChannel", "5GChannel" };

	private static final OID[] apInfoOIDs1 = {
			new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.1"), // ap Mac
			new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.6"), // 2.4G channel
			new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.7"), // 5G channel
	};

	public WirelessAP(NodeInfo node) {
		super(node);
	}

	/**
	 * collect create the AP table collect
	 * 
	 * @return List
	 */
	@Override
	public List<Map> collect() {
		if (node.isSimulator()) {
			List<Map> listAP = new ArrayList<Map>();
			for(NodeInfo ap:node.getChildren()){
				Map map = new HashMap();
				map.put("macAddress", ap.getMacAddress());
				map.put("ipAddress", ap.getIpAddress());
				map.put("apName", ap.getName());
				map.put("deviceModel", ap.getDeviceModel());
				map.put("antenna", "11");
				map.put("location", "0");
				map.put("building", "0");
				map.put("floor", "0");
				map.put("loccationx", 0);
				map.put("loccationy", 0);
				map.put("state", "connected");
				map.put("group", "0");
				
				listAP.add(map);				
			}
			return listAP;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			list = snmpAdapter.getTable(DiscoverCommand.apInfoAttrs,
					DiscoverCommand.apInfoOIDs);// ap base info list
			List list1 = snmpAdapter
					.getTable(apInfoAttrs1, apInfoOIDs1);// 24g and 5g channel
			
			// The channel rows are merged only when both reads returned data and the base list is
			// non-empty. Otherwise the base list is returned as read, which may be empty or null.
			if (list != null && list1 != null
					&& list.size() > 0) {
				ListPageUtils.setList1(list, list1, "macAddress");
			} else {
				log.debug("all is null");
			}

		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return list;
	}

	/**
	 * getByIndex get the single AP information
	 * 
	 * @return Map
	 */
	public Object getByIndex(Map indexes, List<String>clientAttr) {
		if(node.isSimulator()){
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// The MAC comes from the AP_MAC entry of indexes; a missing entry throws and the
			// method returns null.
			String clientMac = indexes.get(AP_MAC).toString();
			// The row index is ".6" followed by the MAC index, the same 6 prefix used for the AP
			// status column.
			String otherMac = ".6" + getMacIndex(clientMac);
			Map ap = super.getByIndex(snmpAdapter, otherMac, DiscoverCommand.apInfoAttrs, DiscoverCommand.apInfoOIDs);
			Map ap1 = super.getByIndex(snmpAdapter, otherMac, apInfoAttrs1, apInfoOIDs1);// 24g and 5g channel
			// Channel values from ap1 are merged into ap, which is the map returned.
			ListPageUtils.setMapMerge(ap, ap1);// merge data
			return ap;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}
}
