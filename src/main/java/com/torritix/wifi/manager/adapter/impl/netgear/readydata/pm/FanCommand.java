/*
 * Reads a fan table over SNMP with three paired columns, then rewrites each row so "source" holds
 * the fan type. Errors are logged and give null, and the session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class FanCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(FanCommand.class);
	/**
	 * Names pair with OIDs by index; "fanType" is fetched only to replace "source" below.
	 */
	private String[] attrs = new String[] { "source", "fan_speed", "fanType" };
	private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.22.4.1.1"),
			 new OID("1.3.6.1.4.1.4526.22.4.1.2"), new OID("1.3.6.1.4.1.4526.22.4.1.4")};

	public FanCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map> collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> list = snmpAdapter.getTable(attrs, oids);
			for (Map map : list) {
				// The fanType value is removed and stored as "source"; a row lacking fanType makes
				// toString throw, which is caught and turns the whole result into null.
				String fanType = map.remove("fanType").toString();
				map.put("source", fanType);
			}
			return list;
		} catch (Throwable e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> selectKeys) {
		return collect();
	}
}
