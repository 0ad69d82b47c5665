/*
 * Reads the device's table of rogue access points over SNMP and returns one map per table row.
 * collect gets an adapter for the node, reads every row of the columns in oids under the names in
 * attrs, and passes each row's protocol and auth_type through enumsMapping. It then converts any
 * TimeTicks duration and releases the session when done. getByIndex ignores its arguments and
 * reruns the whole collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class RogueAPCommand extends PMCollectCMD {
	private static Logger log = Logger
			.getLogger(RogueAPCommand.class);

	/**
	 * Column names paired by position with oids, so both arrays must keep the same length and
	 * order; these names become the keys of each row map.
	 */
	public static String[] attrs = new String[] { 
	"ap_mac",
	"ap_ssid",
	"protocol",
	"channel",
	"duration",
	"auth_type",
	"oui"};

	private static OID[] oids = new OID[] {
		/*ap_mac*/ new OID("1.3.6.1.4.1.6339.103.1.9.21.1.1"),
		/*ap_ssid*/ new OID("1.3.6.1.4.1.6339.103.1.9.21.1.2"),
		/*protocol*/ new OID("1.3.6.1.4.1.6339.103.1.9.21.1.3"),
		/*channel*/ new OID("1.3.6.1.4.1.6339.103.1.9.21.1.4"),
		/*duration*/ new OID("1.3.6.1.4.1.6339.103.1.9.21.1.5"),
		/*auth_type*/ new OID("1.3.6.1.4.1.6339.103.1.9.21.1.6"),
		/*oui*/ new OID("1.3.6.1.4.1.6339.103.1.9.21.1.7")
};

	/**
	 * Raw code strings mapped to display labels per attribute, e.g. protocol "2" pairs with
	 * "802.11b/g/n"; filled once when the class loads and shared by every instance.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

	static {
		Map m = new HashMap();
		m.put("1", "802.11a/n");
		m.put("2", "802.11b/g/n");
		enumsMapping.put("protocol", m);
		
		m = new HashMap();
		m.put("1", "Open");
		m.put("2", "WEP");
		m.put("3", "WPA");
		enumsMapping.put("auth_type", m);
	}

	public RogueAPCommand(NodeInfo node){
		super(node);
	}

	public List<Map> collect(){
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);

			List networks = snmpAdapter.getTable(attrs, oids,null,null);
			if (networks != null && networks.size() == 0) {

			}

			if (networks != null && networks.size() > 0) {
				
				Map apInfo = null;
				Map other = null;
				String clientMac = null;
				Object timeTick = null;
				for (int i = 0; i < networks.size(); i++) {
					apInfo = (Map) networks.get(i);

					processEnumsValue(enumsMapping, "protocol", apInfo);
					processEnumsValue(enumsMapping, "auth_type", apInfo);

					// Only a TimeTicks value is converted; a duration that is absent or arrives as
					// another type is left as it is.
					timeTick = apInfo.get("duration");
					if (timeTick != null && timeTick instanceof org.snmp4j.smi.TimeTicks) {
						apInfo.put("duration", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
					}
					
				}
				}
			return networks;
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}
	

	/**
	 * Appends "." and the index to each base OID, e.g. base ...21.1.1 with index "5" gives
	 * ...21.1.1.5, returning a new array of the same length.
	 */
	public static OID[] getNewOID(OID[] oldOIDs,String index){
		OID[] newOIDs = new OID[oldOIDs.length];
		for(int i=0;i<oldOIDs.length;i++){
			newOIDs[i]=new OID(oldOIDs[i].toString()+"."+index);
		}
		return newOIDs;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
	
}
