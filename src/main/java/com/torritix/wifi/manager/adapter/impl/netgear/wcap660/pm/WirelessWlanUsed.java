/*
 * Reports a single wlan_used value for a Netgear access point as a map. collect reads one scalar
 * OID over SNMP and turns each returned value into a Double by parsing its text, while simulated
 * nodes get a random value instead. Unlike the other collectors here, it extends PMCollectCMD
 * directly and declares Map as its return type.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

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

	/**
	 * The only key in the returned map, on both the simulated and the SNMP path.
	 */
	public static String wlan_used = "wlan_used";
	private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
	private static String attrs[] = new String[] { wlan_used };
	private OID[] oids = {new OID("1.3.6.1.4.1.4526.100.7.13.7.3.2.0")};

    
	public WirelessWlanUsed(NodeInfo node) {
		super(node);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map collect() {
		if(node.isSimulator()){
			// simulated nodes report a random usage value
			Map<String,Object> m = new HashMap<String,Object>();
			// nextInt(66) yields 0 to 65, so the simulated value lies between 8 and 73 inclusive.
			m.put(wlan_used, new Long(new Random().nextInt(66) + 8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if (res != null) {
				Map<String,Double> m = new HashMap<String,Double>();
				Iterator iter = res.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					try {
						// Parses the value's text; a reply of "42" becomes 42.0, while a
						// non-numeric or null value throws.
						m.put(key.toString(), new Double(res.get(key).toString()));
					}catch(Exception ex) {
						// A single unparseable value discards the whole map; the outer finally
						// still releases the session.
						return  null;
					}
					
				}
				return m;
			}
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
		}finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		// Reached when get returns null or the request throws.
		return null;
	}
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
