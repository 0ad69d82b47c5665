/*
 * Reads the device's table of rogue clients over SNMP and returns one map per client row. collect
 * gets an adapter for the node and reads all columns in oids under the names in attrs. For each
 * row it passes connect_mode and auth_type through enumsMapping, halves the transmit data rate and
 * converts a TimeTicks duration. It releases the session in every case. getByIndex ignores its
 * arguments and reruns the full collection.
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

public class RogueClientCommand extends PMCollectCMD{
	private static Logger log = Logger
	.getLogger(RogueClientCommand.class);
	
	/**
	 * Row keys paired by position with oids; adding a column means adding a name here and an OID
	 * at the same position there.
	 */
	public static String[]attrs=new String[]{
			"client_mac",
			"client_ip",
			"client_bios_name",
			"connect_ssid",
			"connect_mode",
			"auth_type",
			"client_rssi",
			"client_snr",
			"client_tx_data_rate",
			"van_id",
			"client_oui",
			"duration",
			"client_name",
			"connect_channel",
			"transmitted_bytes",
			"received_bytes",
			"transmitted_packets",
			"received_packets"};
	
	
	private static OID[] oids = new OID[] {
		/*client_mac*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.1"),
		/*client_ip*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.2"),
		/*client_bios_name*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.3"),
		/*connect_ssid*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.4"),
		/*connect_mode*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.5"),
		/*auth_type*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.6"),
		/*client_rssi*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.7"),
		/*client_snr*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.8"),
		/*client_tx_data_rate*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.9"),
		/*van_id*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.10"),
		/*client_oui	*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.11"),
		/*duration*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.12"),
		/*client_name	*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.13"),
		/*connect_channel	*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.14"),
		/*transmitted_bytes*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.15"),
		/*received_bytes	*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.16"),
		/*transmitted_packets*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.17"),
		/*received_packets	*/new OID("1.3.6.1.4.1.6339.103.1.9.22.1.18")
};
	
	/**
	 * Per-attribute tables from raw code strings to labels; code "0" maps to an empty string in
	 * both tables, and codes not listed have no entry.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

	static {
		Map m = new HashMap();
		//0:unknow
		m.put("0","");
		m.put("1","802.11a");
		m.put("2","802.11b/g");
		m.put("3","802.11a/n");
		m.put("4","802.11b/g/n");
		enumsMapping.put("connect_mode", m);
		
		m = new HashMap();
		m.put("0","");
		m.put("1","Open");
		m.put("2","Static WEP");
		m.put("3","WEP IEEE802.1x");
		m.put("4","WPA Personal");
		m.put("5","WPA Enterprise");
		m.put("6","WAPI PSK");
		m.put("7","WAPI CERT");
		enumsMapping.put("auth_type", m);

	}
	
	public RogueClientCommand(NodeInfo node){
		super(node);
	}
	
	public List<Map> collect(){
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			List networks = snmpAdapter.getTable(attrs, oids);
			if (networks != null && networks.size() == 0) {

			}

			if (networks != null && networks.size() > 0) {
				
				Map client = null;
				Map other = null;
				String clientMac = null;
				Object timeTick = null;
				for (int i = 0; i < networks.size(); i++) {
					client = (Map) networks.get(i);

					processEnumsValue(enumsMapping, "connect_mode", client);
					processEnumsValue(enumsMapping, "auth_type", client);
					
					try{
						// The raw rate is halved with integer division, e.g. 11 becomes 5 and 54
						// becomes 27; if the value is missing or not an integer, the exception is
						// swallowed and the row keeps its raw value.
						client.put("client_tx_data_rate", Integer.parseInt(client.get("client_tx_data_rate").toString())/2);
					}catch(Exception ex){
						
					}

					// Only TimeTicks durations are converted; other types stay unchanged.
					timeTick = client.get("duration");
					if (timeTick != null && timeTick instanceof org.snmp4j.smi.TimeTicks) {
						client.put("duration", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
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
	 * Returns a new array where each base OID gets "." plus the index appended, e.g. ...22.1.1
	 * with "3" gives ...22.1.1.3.
	 */
	public static OID[] getNewOID(OID[] oldOIDs,String index){
		OID[] newOIDs = new OID[oldOIDs.length];
		for(int i=0;i<oldOIDs.length;i++){
			newOIDs[i]=new OID(oldOIDs[i].toString()+"."+index);
		}
		return newOIDs;
	}

	/**
	 * Returns the full client list whatever indexes or attrs are passed.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
