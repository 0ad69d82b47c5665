/*
 * Reads a table of wireless radio settings from a device over SNMP and returns its rows after the
 * superclass's setRadioEnums has processed them. collect gets an adapter session for the node and
 * reads the column OIDs in oids, paired with the inherited radioAttrOther names. The finally block
 * releases the session whether the read succeeds or throws. Simulator nodes and any failure yield
 * null.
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

public class WirelessRadioCmd extends WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);
	public WirelessRadioCmd(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		// Simulated nodes get no data at all, unlike WirelessWlanUsed, which makes up a value for
		// them.
		if(node.isSimulator())return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			list = snmpAdapter.getTable(radioAttrOther, oids);
			this.setRadioEnums(list);
			return list;
		}catch(Exception e){
			// Nothing is logged here: the stack trace is printed only when system debug is on, and
			// the caller just sees null.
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

	/**
	 * Public, static and not final, so one array is shared by every instance and can be
	 * reassigned. Its entries pair by position with radioAttrOther, so the two arrays must keep
	 * the same order.
	 */
	public static OID[] oids ={
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.1"),//addi0
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.2"),//addi1
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.3"),//addi2
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.4"),//addi3
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.5"),//addi4
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.6"),//addi5
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.7"),//addi6
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.8"),//addi7
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.9"),//addi8
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.10"),//addi9
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.11"),//addi10
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.12"),//addi11
		  
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.13"),//addi12
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.14"),//addi13
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.15"),//addi14
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.16"),//addi15
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.17"),//addi16
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.18"),//addi17
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.19"),//addi18
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.20"),//addi19
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.21"),//addi20
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.22"),//addi21
		  
		  
		  new OID("1.3.6.1.4.1.4526.100.7.12.2.1.1.23"),//addi22
		  
	};
}
