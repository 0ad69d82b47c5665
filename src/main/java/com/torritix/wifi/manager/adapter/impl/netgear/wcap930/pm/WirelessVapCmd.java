/*
 * Reads the VAP table over SNMP using the inherited column names in vap930OtherAttr, with row
 * indexes split into wlanIndex and vapStIndex. WcNetgearColllect.setVapEnums translates codes in
 * the rows before the list is returned. Simulated nodes and exceptions yield null, and the session
 * is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessVapCmd extends WcNetgearColllect {

	private static Logger log = Logger.getLogger(WirelessVapCmd.class);

	public WirelessVapCmd(NodeInfo node) {
		super(node);
	}

	/**
	 * Columns 1 through 8 of the table that WirelessSSIDmonitor reads profiles from; entry i pairs
	 * with vap930OtherAttr[i].
	 */
	public static OID[] oids ={
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.1"),
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.5"),
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.6"),
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.7"),
		new OID("1.3.6.1.4.1.4526.100.7.17.3.1.1.8")
		};
	@Override
	public Object collect() {
		if(this.node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			list = snmpAdapter.getTable(vap930OtherAttr,oids , new String[]{"wlanIndex","vapStIndex"}, new Integer[]{new Integer(2),new Integer(2)});
			WcNetgearColllect.setVapEnums(list);		
			return list;
		} catch (Exception e) {
			// The exception is printed only in debug mode and otherwise dropped, giving null.
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();			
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
}
