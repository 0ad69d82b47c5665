/*
 * Reads the VAP profile table of a Netgear access point over SNMP. collect requests the nine
 * columns in oids under the inherited vapOtherAttr names, with rows indexed by wlanIndex and
 * vapStIndex. It passes the rows through setVapEnums and returns them, releasing the adapter
 * session in finally. Simulated nodes and errors give null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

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

//		1.3.6.1.4.1.4526.100.7.13.3.1.1.1	vapSiIndex	inregl32
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.2	profileName	istring(64)
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.3	profileStatus	disenable(2)0
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.4	ssid	rstring(32)default
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.5	hideNetwork	disenable(2)0
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.6	vlanID	regl32
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.7	spVlanID	regl32
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.8	authenType	inregl32
//		1.3.6.1.4.1.4526.100.7.13.3.1.1.9	authenEncrypType	inregl32
	  public  static  OID[]oids={
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.1"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.2"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.3"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.4"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.5"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.6"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.7"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.8"),
			  new OID("1.3.6.1.4.1.4526.100.7.13.3.1.1.9"),	  
				}; 
	
	@Override
	@SuppressWarnings("unchecked")
	public Object collect() {
		if(node.isSimulator())
			return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;	
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);	
			// The second index is named vapStIndex, whereas the SSID collector uses vapIndex, so
			// consumers of these rows must use this name.
			list = snmpAdapter.getTable(this.vapOtherAttr,oids, new String[] { "wlanIndex", "vapStIndex"} ,
					new Integer[] { new Integer(2), new Integer(2)});			
			// Post-processing runs before the return, so callers get the list after setVapEnums
			// has handled it.
			setVapEnums(list);
			return list;
		} catch (Exception e) {
			// Errors are printed only in debug mode and are otherwise dropped without logging; the
			// method then returns null.
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
		}finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	/**
	 * Arguments are ignored; the whole VAP table is fetched on each call.
	 */
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}

}
