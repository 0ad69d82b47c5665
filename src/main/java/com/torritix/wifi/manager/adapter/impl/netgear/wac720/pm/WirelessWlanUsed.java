/*
 * Reads one scalar value from a node over SNMP, stored under wlan_used, and returns it in a map as
 * a Double. Simulated nodes get a random value instead, so in that case the map holds a Long
 * rather than a Double.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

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

public class WirelessWlanUsed extends PMCollectCMD {
	public static String wlan_used = "wlan_used";
	private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
	private static String[] attrs ={wlan_used};
	private OID[] oids = {new OID("1.3.6.1.4.1.4526.100.7.20.7.3.2.0")};

	public WirelessWlanUsed(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		if (node.isSimulator()){
			Map<String, Object> m = new HashMap<String, Object>();
			// nextInt(66) yields 0 to 65, so the simulated value lies between 8 and 73; for
			// example, a draw of 30 gives 38.
			m.put(wlan_used, new Long(new Random().nextInt(66)+8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if (res != null) {
				Map<String, Double> m = new HashMap<String, Double>();
				Iterator iter = res.keySet().iterator();
				Object key = null;
				// Each reply value is turned into a Double through its string form; for example, a
				// reply of "42" becomes 42.0.
				while(iter.hasNext()){
					key = iter.next();
					try{
						m.put(key.toString(), new Double(res.get(key).toString()));
					}catch(Exception ex){
						// One value that does not parse makes the whole result null; the finally
						// block still releases the session.
						return null;
					}
				}
				return m;
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
		}finally{
			if(snmpAdapter!=null){
				snmpAdapter.releaseSession();
			}
		}
		// Reached when get returns null or throws.
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
