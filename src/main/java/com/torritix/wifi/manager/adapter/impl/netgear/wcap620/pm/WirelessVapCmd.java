/*
 * Reads the VAP profile table from a device over SNMP, with rows keyed by wlanIndex and
 * vapStIndex. It returns them after the superclass's setVapEnums has processed them. The adapter
 * session is released in finally, and simulator nodes or any exception give null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessVapCmd extends WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessVapCmd.class);
	public WirelessVapCmd(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		if(node.isSimulator())return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Column names come from the inherited vapOtherAttr and pair by position with the nine
			// OIDs in oids, so both arrays must stay in the same order.
			list = snmpAdapter.getTable(vapOtherAttr, oids, new String[]{"wlanIndex", "vapStIndex"}, 
					new Integer[]{new Integer(2),new Integer(2)});
			this.setVapEnums(list);
			return list;
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug())e.printStackTrace();
			return null;
		}finally{
			if(snmpAdapter!=null)snmpAdapter.releaseSession();
		}
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
	
	public static OID[] oids ={
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.1"),//Index2111
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.2"),//ProfileName
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.3"),//ProfileStatus
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.4"),//802.11Mode
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.5"),//SSID
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.6"),//HideNetwork
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.7"),//VLANID
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.8"),//AuthenType
		  new OID("1.3.6.1.4.1.4526.100.7.12.3.1.1.9")//EncryptionType
		};
}
