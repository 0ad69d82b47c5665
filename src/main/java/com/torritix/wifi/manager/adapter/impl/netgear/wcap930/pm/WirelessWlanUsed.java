/*
 * Reports a single wlan_used value for a node. For a simulated node it returns a random Long
 * between 8 and 73 without touching SNMP. Otherwise it reads one scalar OID and returns every
 * value parsed as a Double. A parse failure, a null response or an exception gives null, and the
 * session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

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

public class WirelessWlanUsed  extends PMCollectCMD{
	public static String wlan_used= "wlan_used";
	
	private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
	/**
	 * One name for the single OID in oids, paired by position.
	 */
	private static String[] attrs = {"wlan_used"};
	

	public WirelessWlanUsed(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		if(this.node.isSimulator()) {
			Map<String,Object> m = new HashMap<String,Object>();			
			// nextInt(66) gives 0 to 65, and adding 8 yields 8 to 73; the value is a Long, while
			// real readings are Doubles.
			m.put(wlan_used, new Long((new Random()).nextInt(66)+8));		
			return m;
		}else {
			Map res = null;
			HHSnmpCmdAdapter snmpAdapter = null;
			try {			
				snmpAdapter = ConfigCMD.getAdapter(this.node);
				res = snmpAdapter.get(attrs, oids);
				if(res !=null){				
					Map<String,Double> m = new HashMap<String,Double>();
					Iterator iter = res.keySet().iterator();
					Object key = null;
					while(iter.hasNext()){
						key = iter.next();
						try{							
							// One unparsable value, such as "abc", makes the whole result null
							// rather than skipping that key; finally still releases the session.
							m.put(key.toString(), new Double(res.get(key).toString()));
						}catch(Exception ex){
							return null;	
						}											
					}
					return m;
				}else
					return null;				
			} catch (Exception e) {
				if(PropertiesUtils.getSystemDebug())
					e.printStackTrace();
				log.error(e);				
			} finally {
				if (snmpAdapter != null) {
					snmpAdapter.releaseSession();
				}
			}
			return null;
		}
	}

	/**
	 * indexes and attrs are ignored; every call does a full read.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
	
	@SuppressWarnings("rawtypes")
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.17.7.3.2.0")
	};

}
