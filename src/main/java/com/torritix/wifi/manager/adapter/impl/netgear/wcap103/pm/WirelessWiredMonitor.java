/*
 * Reads four scalar values from the node with one SNMP get. The wnWiredAttr names are paired with
 * these four instance OIDs, so the result is a single Map, not a list of rows. The values go
 * through setWiredEnums before return. Simulator nodes, a null reply and any exception all yield
 * null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWiredMonitor extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessWiredMonitor.class);

	// 读wire类型的snmp MIB属性：1.3.6.1.4.1.4526.100.7.5.7.1.x.0，x是索引
	private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.5.7.1.1.0"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.1.2.0"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.1.4.0") };

	public WirelessWiredMonitor(NodeInfo node) {
		super(node);
	}

	public Object collect() {
		if (node.isSimulator()) {
			return null;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(wnWiredAttr, oids);
			// A null reply from get is returned as null before the enum conversion runs.
			if (null == res) {
				log.debug("all is null");
				return null;
			}

			/**
			 * 枚举变量转换
			 */
			super.setWiredEnums(res);

			return res;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			// Unlike the table readers, failures here are always logged at error level, besides
			// the debug-only stack trace.
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public Object getByIndex(Map indexes, List<String> attrs) {
		// The arguments are ignored, and each call repeats the get.
		return collect();
	}
}
