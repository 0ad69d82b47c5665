/*
 * Reads a device's radio settings table over SNMP in a single request and returns its rows.
 * collect pairs the inherited radioAttrOther names, position by position, with the 23 OIDs here.
 * It passes the rows to the static WcNetgearColllect.setRadioEnums before returning them and
 * releases the adapter session in every case. Simulator nodes get null without touching the
 * network.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * function:radio监控
 * 
 * 
 */
public class WirelessRadioCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

	public WirelessRadioCmd(NodeInfo node) {
		super(node);
	}

	/**
	 * Public and static, so other classes can read the same column list; its order must match
	 * radioAttrOther.
	 */
	public static OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.13"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.14"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.15"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.16"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.17"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.18"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.19"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.20"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.21"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.22"),
			new OID("1.3.6.1.4.1.4526.100.7.8.2.1.1.23") };

	@Override
	public Object collect() {
		if (node.isSimulator()) {
			return null;
		}

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			list = snmpAdapter.getTable(radioAttrOther, oids);
			// Runs on the fetched list before it is returned, so callers receive whatever
			// setRadioEnums leaves in it.
			WcNetgearColllect.setRadioEnums(list);
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * Both arguments are ignored; every call performs a full collect.
	 */
	public Object getByIndex(Map indexs, List<String> attrs) {		
		return collect();
	}
}
