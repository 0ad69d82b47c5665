/*
 * Reads four scalar counters of a node over SNMP in one get call, keyed by the names in the
 * inherited wnWiredAttr. The resulting map is passed to setWiredEnums before being returned. Null
 * stands for a simulated node, a null reply or any failure.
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

public class WirelessWiredMonitor extends WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessWiredMonitor.class);
	
	/**
	 * The trailing .0 marks scalar instances, so these are fetched with get rather than getTable;
	 * entry i pairs with wnWiredAttr[i].
	 */
	private OID[] oids = {//Mbps Down
			 new OID("1.3.6.1.4.1.4526.100.7.20.7.1.1.0"),
			 //Mbps Up
              new OID("1.3.6.1.4.1.4526.100.7.20.7.1.2.0"),
            //txDrops
              new OID("1.3.6.1.4.1.4526.100.7.20.7.1.3.0"),
            //rxDrops
              new OID("1.3.6.1.4.1.4526.100.7.20.7.1.4.0")
              };
	
	
	public WirelessWiredMonitor(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		if(node.isSimulator()){
				return null;
			}
		Map res = null;
			HHSnmpCmdAdapter snmpAdapter = null;
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);
				// Only a null map counts as no data; an empty map is still passed to setWiredEnums
				// and returned.
				res =  snmpAdapter.get(wnWiredAttr, oids);
				if(res!=null)
				{
				super.setWiredEnums(res);	
				return res;
				}else{
					log.debug("all is null");
					return null;
				}
			} catch (Exception e) {
				if (PropertiesUtils.getSystemDebug())
					e.printStackTrace();
				log.error(e);
				return null;
			}finally{
				// Releases the session on every exit after the adapter was obtained, including the
				// early returns above.
				if(snmpAdapter!=null){
					snmpAdapter.releaseSession();
				}
			}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
