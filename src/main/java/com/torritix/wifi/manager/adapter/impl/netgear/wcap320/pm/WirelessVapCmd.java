/*
 * Walks the 11-column VAP table of a node over SNMP in one pass, naming the columns with
 * vap320And360Attr and the two row index parts wlanIndex and vapStIndex. The rows are then passed
 * to WcNetgearColllect.setVapEnums and returned. The session is released in finally, and
 * getByIndex just reruns collect.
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
 * Netgear平台，PM，采集无线vap采集CMD
 * 实现功能：获取vap信息。
 * oid： 1.3.6.1.4.1.4526.100.7.9.3.1.1.x
 */
public class WirelessVapCmd extends  WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessVapCmd.class);

	public WirelessVapCmd(NodeInfo node){
		super(node);
	}
	
	/**
	 * Columns 1 through 11, public and static so all instances share them; WirelessSSIDmonitor
	 * reads columns 2 to 6 and 8 of this same table under the index names wlanIndex and vapIndex.
	 */
	public static OID [] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.1"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.5"),
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.6"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.7"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.8"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.9"),	
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.10"),		
		new OID("1.3.6.1.4.1.4526.100.7.9.3.1.1.11")};	


	/**
	 * Returns null for a simulated node or on any exception, with the stack trace printed only in
	 * system debug mode; setVapEnums is called even when getTable returned null.
	 */
	@Override
	public Object collect(){
		
		if(node.isSimulator())
			return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			list = snmpAdapter.getTable(
					vap320And360Attr, 
					WirelessVapCmd.oids,new String[]{"wlanIndex","vapStIndex"},
					new Integer[]{new Integer(2),new Integer(2)	});
			WcNetgearColllect.setVapEnums(list);
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			return null;
		}finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}


}
