/*
 * Collects the radio table of a node over SNMP as a list of rows and passes it to
 * WcNetgearColllect.setRadioEnums before returning it. collect gets an SNMP adapter for the node
 * from ConfigCMD and walks the 23 columns in oids under the names in radioAttrOther. It releases
 * the adapter's session in finally whether the walk succeeds or throws, and getByIndex just reruns
 * collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap320.pm;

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
 * Netgear平台，PM，采集无线radio采集CMD
 * 实现功能：获取radio信息。
 * oid： 1.3.6.1.4.1.4526.100.7.9.2.1.1.x
 */
public class WirelessRadioCmd extends  WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);
	
	public WirelessRadioCmd(NodeInfo node){
		super(node);
	}
	
	/**
	 * Columns 1 through 23 of one table, in ascending order; the array is public and static, so
	 * every instance and any outside caller share the same one.
	 */
	public static OID [] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.1"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.5"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.6"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.7"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.8"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.9"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.10"),		
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.11"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.12"),		
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.13"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.14"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.15"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.16"),		
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.17"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.18"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.19"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.20"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.21"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.22"),
		new OID("1.3.6.1.4.1.4526.100.7.9.2.1.1.23")};
	/**
	 * Returns null without any network access for a simulated node, and null when the adapter
	 * lookup or the walk throws. The stack trace is printed only when system debug is on, and
	 * nothing is logged otherwise. setRadioEnums is called even when getTable gave null.
	 */
	@Override
	public Object collect(){
		if(node.isSimulator())
			return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			list = snmpAdapter.getTable(radioAttrOther, WirelessRadioCmd.oids);			
			WcNetgearColllect.setRadioEnums(list);
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			return null;
		}finally {
			// The null check covers a throw from ConfigCMD.getAdapter, where there is no adapter
			// whose session could be released.
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	/**
	 * indexes and attrs are ignored; every call performs a full collect over the whole table.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

	

}
