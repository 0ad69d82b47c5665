/*
 * Reports how many wireless clients a controller node has, as a map whose only key is
 * client_count. The real count is the number of rows read from one client column over SNMP. A
 * simulated node gets a random value from 0 to 9.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCount extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessClientCount.class);

	private String[] clientAttr = { "clientMac" };
	/**
	 * A single column is enough because only the number of rows is used, not their values.
	 */
	private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.1") };

	public WirelessClientCount(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		if (node.isSimulator()) {// 内置模拟数据，不通过SNMP采集
			Map<String, Integer> mapCount = new HashMap<String, Integer>();
			mapCount.put("client_count", RandomUtils.nextInt(10));
			return mapCount;
		} else {
			// Without child APs the node yields null instead of a zero count.
			if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
				return null;
			}
			HHSnmpCmdAdapter snmpAdapter = null;
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);
				List<Map> listClentCount = snmpAdapter.getTable(clientAttr, oids);
				Map<String, Integer> mapCount = new HashMap<String, Integer>();
				mapCount.put("client_count", listClentCount.size());
				return mapCount;
			} catch (Exception e) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
			} finally {
				if (snmpAdapter != null) {
					snmpAdapter.releaseSession();
				}
			}
		}
		return null;
	}

	/**
	 * Ignores both arguments and runs a full count again.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
