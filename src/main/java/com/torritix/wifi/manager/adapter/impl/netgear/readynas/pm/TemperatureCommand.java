/*
 * Reads a two-column table of source and temperature over SNMP and returns the rows with each
 * source name upper-cased. Any failure is logged and gives null, and the adapter session is
 * released in every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class TemperatureCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(TemperatureCommand.class);

	private String[] attrs = { "source", "temperature" };
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.22.5.1.3"),
			new OID("1.3.6.1.4.1.4526.22.5.1.2"),
			};

	public TemperatureCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> list = snmpAdapter.getTable(attrs, oids);
			// If the table or a row's source is null, this loop throws, and the catch below turns
			// that into a null result.
			for(Map map:list){
				map.put("source", map.get("source").toString().toUpperCase());
			}
			return list;
		} catch (Throwable e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * The index arguments are ignored; the full table is always returned.
	 */
	public Object getByIndex(Map indexes, List<String> selectKeys) {
		return collect();
	}
}
