/*
 * Reports one wlan_used value per device as a map. The value is read from a single scalar SNMP OID
 * and converted to Double, or made up at random for simulator nodes.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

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

public class WirelessWlanUsed extends PMCollectCMD{
	public static String wlan_used = "wlan_used";
	private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
	public WirelessWlanUsed(NodeInfo node) {
		super(node);
	}

	private static String[] attrs = new String[]{
		 wlan_used
	};
	private OID[] oids = {new OID("1.3.6.1.4.1.4526.100.7.12.7.3.2.0")};

	@Override
	public Map collect() {
		if(node.isSimulator()){
			Map<String,Object> m = new HashMap<String,Object>();
			// nextInt(66) gives 0 to 65, so the simulated value ranges from 8 to 73. It is stored
			// as a Long, whereas real readings come back as Double.
			m.put(wlan_used, new Long(new Random().nextInt(66) + 8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if(res!=null){
				Map<String,Double> m = new HashMap<String,Double>();
				Iterator iter  = res.keySet().iterator();
				Object key = null;
				while(iter.hasNext()){
					key = iter.next();
					try{
						// A single value that does not parse as a number discards the whole result
						// and returns null rather than a partial map. The finally block still
						// releases the session.
						m.put(key.toString(), new Double(res.get(key).toString()));
					}catch(Exception ex){return null;}
				}
				return m;
			}
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug())e.printStackTrace();
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter!=null)snmpAdapter.releaseSession();
		}
		return null;
	}
	
	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
