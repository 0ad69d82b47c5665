/*
 * Reads one scalar SNMP value for a node under the key wlan_used and returns it as a map of Double
 * values. Unlike the other collectors here, it extends PMCollectCMD directly. Simulated nodes get
 * a random value instead of a network read.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap320.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Netgear平台，PM，采集无线级别的实用率
 * 实现功能：获取wlan使用率
 * oid： 1.3.6.1.4.1.4526.100.7.9.7.3.2.0
 */
public class WirelessWlanUsed extends  PMCollectCMD{
	public static String wlan_used = "wlan_used";
	private static Logger log = Logger.getLogger(WirelessWlanUsed.class);

	private static String[] attrs =new String[] {"wlan_used"};

	public WirelessWlanUsed(NodeInfo node){
		super(node);
	}
	
	private OID [] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.9.7.3.2.0")};	


	@Override
	public Map collect(){
		
		// The simulated map carries the key cpu_used with a Long from nextInt(66) + 8, so a value
		// from 8 to 73 inclusive.
		if(node.isSimulator()){
			Map<String,Object> m = new HashMap<String, Object>();
			m.put("cpu_used", new Long(new Random().nextInt(66) + 8));
			return m;
		}
			
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			
			res = snmpAdapter.get(attrs, oids);
			if (res == null)  return null;
			
			// Every value is parsed from its toString form, so "37" becomes 37.0. A single value
			// that fails to parse, or a null value, makes the whole result null rather than
			// partial.
			Map<String,Double> m = new HashMap<String, Double>();
			
			Iterator iter = res.keySet().iterator();  
			Object key = null;
			while(iter.hasNext()){
				key = iter.next();
				try {
					m.put(key.toString(), Double.valueOf(res.get(key).toString()));
				} catch (Exception e) {
					return null;
				}
				
			} 
			
			
			return m;
			
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			return null;
		}finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	/**
	 * The attrs parameter shadows the static field here and, like indexes, is not used.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
