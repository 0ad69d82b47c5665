/*
 * Reads the VAP table of a node over SNMP in a single request and hands the rows to setVapEnums
 * before returning them. oids is public and static, so all instances and any outside code share
 * the same array. Entry i of oids pairs with entry i of the inherited vapOtherAttr.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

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
	public WirelessVapCmd(NodeInfo node){
		super(node);
	}
	
	//VAP table columns 3.1.1.1 to 3.1.1.9, one per entry of vapOtherAttr
	public static 	OID[] oids = {
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.1"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.2"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.3"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.4"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.5"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.6"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.7"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.8"),
	      new OID("1.3.6.1.4.1.4526.100.7.20.3.1.1.9")
	      };
	

	@Override
	public Object collect() {
		// Simulated nodes return null without opening a session.
		if(node.isSimulator()){
				return null;
			}
			List list = null;
			HHSnmpCmdAdapter snmpAdapter = null;
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);
				list =  snmpAdapter.getTable(
						vapOtherAttr,
						oids,
						new String[] {"wlanIndex", "vapIndex" },
						new Integer[] { new Integer(2), new Integer(2)});
				// There is no null or empty check here: whatever getTable returns is passed to
				// setVapEnums and returned.
				setVapEnums(list);
				return list;
			} catch (Exception e) {
				// Failures are printed only when system debug is on and otherwise yield null with
				// nothing logged; the finally block still releases the session.
				if (PropertiesUtils.getSystemDebug())
					e.printStackTrace();
				return null;
			}finally{
				if(snmpAdapter!=null){
					snmpAdapter.releaseSession();
				}
			}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
