/*
 * Reads the LLDP remote-neighbour table over SNMP and returns one map per neighbour, holding
 * chassis ID, port ID and system name. getAll fetches two tables through one adapter session and
 * uses getRemoteManInfo to attach the management address from the second table to each row of the
 * first. It then turns the numeric subtype codes into labels using the static enumsMapping. The
 * session is released in every case, and any failure is logged with a null result rather than
 * thrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class LLDPRemoteCommand extends ConfigCMD{

	private static Logger log = Logger.getLogger(LLDPRemoteCommand.class);

	/**
	 * attrs[i] names the column read from oids[i], so both arrays must keep the same order and
	 * length.
	 */
	public static String[] attrs = {"ChassisIdSubtype","ChassisId","PortIdSubtype","PortId","SysName" };
	private static OID[] oids = {
		new OID("1.0.8802.1.1.2.1.4.1.1.4")
		,new OID("1.0.8802.1.1.2.1.4.1.1.5")
		,new OID("1.0.8802.1.1.2.1.4.1.1.6")
		,new OID("1.0.8802.1.1.2.1.4.1.1.7")
		,new OID("1.0.8802.1.1.2.1.4.1.1.9")
	};

	/**
	 * Only the row index of this table is used; getRemoteManInfo parses the subtype and address
	 * out of it, not out of the column value.
	 */
	public static String[] attrs2 = { "ManAddrIfSubtype"};
	private static OID[] oids2 = {
		new OID("1.0.8802.1.1.2.1.4.2.1.3")
	};

	/**
	 * Maps an attribute name to its own code-to-label table, so the same code (for example "4")
	 * reads "MAC Address" for ChassisIdSubtype and "Network Address" for PortIdSubtype.
	 */
	private static Map<String,Map> enumsMapping = new HashMap<String,Map>();

	static{ 
		Map m = new HashMap();
		m.put("1", "Chassis Component");
		m.put("2", "Interface Alias");
		m.put("3", "Port Component");
		m.put("4", "MAC Address");
		m.put("5", "Network Address");
		m.put("6", "Interface Name");
		m.put("7", "Local");
		enumsMapping.put("ChassisIdSubtype", m); 
		
		m = new HashMap();
		m.put("1", "Interface Alias");
		m.put("2", "Port Component");
		m.put("3", "MAC Address");
		m.put("4", "Network Address");
		m.put("5", "Interface Name");
		m.put("6", "Agent CircuitId");
		m.put("7", "Local");
		enumsMapping.put("PortIdSubtype", m);

		m = new HashMap();
		m.put("1", "IPv4");
		m.put("2", "IPv6");
		m.put("3", "nsap");
		m.put("4", "hdlc");
		m.put("5", "bbn1822");
		m.put("6", "all802");
		m.put("7", "e163");
		m.put("8", "e164");
		m.put("9", "f69");
		m.put("10", "x121");
		m.put("11", "ipx");
		m.put("12", "appleTalk");
		m.put("13", "decnetIV");
		m.put("14", "banyanVines");
		m.put("15", "e164withNsap");
		m.put("16", "dns");
		m.put("17", "distinguishedName");
		m.put("18", "asNumber");
		m.put("19", "xtpOverIpv4");
		m.put("20", "xtpOverIpv6");
		m.put("21", "xtpNativeModeXTP");
		m.put("22", "fibreChannelWWPN");
		m.put("23", "fibreChannelWWNN");
		m.put("24", "gwid");
		m.put("25", "afi");
		m.put("65535", "reserved");
		enumsMapping.put("ManAddrSubtype", m);

	}

	public LLDPRemoteCommand (NodeInfo node) {
		super(node);
	}

	public Object create(Object parameter) throws Exception {
		return null;
	}

	public Object delete(Object parameter) throws Exception {
		return null;
	}

	public Object get(Object parameter) throws Exception {
		return null;
	}

	public Object getAll() throws Exception {
		if(node == null) throw new Exception("Device does not exist in system");
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = getAdapter(this.node);
			// Every row carries its table index under "remoteIndex", which is the key for joining
			// it to the management-address rows.
			List<Map> table = snmpAdapter.getTable(attrs, oids,new String[]{"remoteIndex"}, new Integer[]{256});
			List<Map> table2 = null;
			// A failure on the address table is swallowed, so neighbours are still returned, just
			// without ManAddr/ManAddrSubtype.
			try{
				table2 = snmpAdapter.getTable(attrs2, oids2, new String[]{"remoteIndex"}, new Integer[]{256});
			}catch(Exception e){}
			String remoteIndex = null;
			Map manAddrInfo = null;
			if(table!=null){
				for(Map m :table){
					// Removed so the index is used only for the join and does not appear in the
					// returned row.
					remoteIndex = (String)m.remove("remoteIndex");
					if(table2!=null){
						manAddrInfo = getRemoteManInfo(remoteIndex, table2);
						if(manAddrInfo!=null){
							m.putAll(manAddrInfo);
						}
					}

					PMCollectCMD.processEnumsValue(enumsMapping, "ChassisIdSubtype", m);
					PMCollectCMD.processEnumsValue(enumsMapping, "PortIdSubtype", m);
					// The "ManAddrSubtype" key exists only in rows that got a match from
					// getRemoteManInfo.
					PMCollectCMD.processEnumsValue(enumsMapping, "ManAddrSubtype", m);
				}
			}
			return table;
		}catch(Exception ex){
			log.error(ex);
		}finally{
			// Runs on success, on failure and after the early return, so the session never
			// outlives the call.
			if(snmpAdapter!=null) snmpAdapter.releaseSession();
		}
		return null;
	}

	public Object set(Object parameter) throws Exception {
		return null;
	}

	
	// the management address table index is "<remoteIndex>.<subtype>.<address>"
	private Map getRemoteManInfo(String index, List<Map> remoteMans){
		if(remoteMans!=null){
			String remoteIndex = null;
			for(Map m:remoteMans){
				remoteIndex = (String)m.get("remoteIndex");
				// The trailing dot keeps index "1" from matching a row indexed "12.…"; only the
				// first matching row is used.
				if(remoteIndex!=null && remoteIndex.startsWith(index+".")){
					Map rm = new HashMap();
					// Example: index "0.3.1" with row "0.3.1.1.4.192.168.1.1" leaves
					// "1.4.192.168.1.1", so the subtype is "1" and ManAddr is ".4.192.168.1.1".
					remoteIndex = remoteIndex.substring(index.length()+1);
					String ManAddrSubtype = remoteIndex.substring(0,remoteIndex.indexOf("."));
					String ManAddr = remoteIndex.substring(remoteIndex.indexOf("."));
					if(ManAddrSubtype.equals("1")){
						String[] ipv4 = ManAddr.split("\\.");
						if(ipv4.length>=4){
							ManAddr = ipv4[ipv4.length-4]+"."+ipv4[ipv4.length-3]+"."+ipv4[ipv4.length-2]+"."+ipv4[ipv4.length-1];
						}
					}
					m = new HashMap();
					m.put("ManAddrSubtype", ManAddrSubtype);
					m.put("ManAddr", ManAddr);
					return m;
				}
			}
		}
		return null;
	}
}
