/*
 * Reads the LLDP neighbour table of a switch and returns one map per remote neighbour. getAll
 * picks the data path from the node's adapter class name. Three name patterns go to a vendor HTTP
 * session through getLLDPFromHttp, and the mmi5 pattern goes to getLLDPForMMI5. Any other name
 * walks the LLDP remote table over SNMP in getAll itself. Both SNMP paths strip the row index,
 * derive the local port number from it and release the adapter session when done.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_3.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class SwitchLLDPCommand extends ConfigCMD{
	private static Logger log = Logger.getLogger(SwitchLLDPCommand.class);
	/**
	 * Result keys, parallel to oids: attrs[i] names the value read from oids[i], so both arrays
	 * must keep the same length and order.
	 */
	public static  String[] attrs =  new String[]{"remoteChassisId" ,"PortIdSubtype"       ,"remotePortId"      ,"remotePortDesc"};               
	/**
	 * Columns 5 to 8 of the LLDP-MIB remote systems table, whose rows are indexed by time mark,
	 * local port number and remote index.
	 */
	private static  OID[] oids =  new OID[]{
		       						new OID("1.0.8802.1.1.2.1.4.1.1.5"),//.remoteChassisId
		       						new OID("1.0.8802.1.1.2.1.4.1.1.6"),//.remotePortIdType
		       						new OID("1.0.8802.1.1.2.1.4.1.1.7"),//.remotePortId
		       						new OID("1.0.8802.1.1.2.1.4.1.1.8")//.remotePortDesc
		       						};
	public static  String[] attrs3 =  new String[]{"ManAddrIfSubtype"
														};               
	private static  OID[] oids3 =  new OID[]{
		       						new OID("1.0.8802.1.1.2.1.4.2.1.3")
		       						};

	/**
	 * Subtype code to readable label, one inner map per subtype name; in the PortIdSubtype map,
	 * code "5" is Interface Name, the value getLLDPForMMI5 tests for.
	 */
	private static Map<String, Map> enumsMapping2 = new HashMap<String, Map>();

	static {
		Map m = null;
		m = new HashMap();
		m.put("1", "Chassis Component");
		m.put("2", "Interface Alias");
		m.put("3", "Port Component");
		m.put("4", "MAC Address");
		m.put("5", "Network Address");
		m.put("6", "Interface Name");
		m.put("7", "Local");
		enumsMapping2.put("ChassisIdSubtype", m);
		
		m = new HashMap();
		m.put("1", "Interface Alias");
		m.put("2", "Port Component");
		m.put("3", "MAC Address");
		m.put("4", "Network Address");
		m.put("5", "Interface Name");
		m.put("6", "Agent CircuitId");
		m.put("7", "Local" );
		enumsMapping2.put("PortIdSubtype", m);

		m = new HashMap();
		m.put("1", "IPv4");
		m.put("2", "IPv6" );
		m.put("3", "nsap" );
		m.put("4", "hdlc" );
		m.put("5", "bbn1822" );
		m.put("6", "all802");
		m.put("7", "e163" );
		m.put("8", "e164");
		m.put("9", "f69" );
		m.put("10", "x121" );
		m.put("11", "ipx" );
		m.put("12", "appleTalk" );
		m.put("13", "decnetIV" );
		m.put("14", "banyanVines" );
		m.put("15", "e164withNsap" );
		m.put("16", "dns" );
		m.put("17", "distinguishedName" );
		m.put("18", "asNumber");
		m.put("19", "xtpOverIpv4" );
		m.put("20", "xtpOverIpv6" );
		m.put("21", "xtpNativeModeXTP" );
		m.put("22", "fibreChannelWWPN" );
		m.put("23", "fibreChannelWWNN");
		m.put("24", "gwid" );
		m.put("25", "afi" );
		m.put("65535", "reserved" );
		enumsMapping2.put("ManAddrSubtype", m);
	}

	public SwitchLLDPCommand(NodeInfo node) {
		super(node );
	}
	
	@Override
	public Object create(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object delete(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object get(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object getAll() throws Exception {
		if(node == null) throw new Exception("Device does not exist in system");
		String adapterName = node.getAdapterClass();
		// The substring tests run in this order and the first match wins, so an adapter name
		// holding several patterns goes to the earliest one.
		if(adapterName.indexOf("smi2_3") > -1) return getLLDPFromHttp(node);
		if(adapterName.indexOf("smi2_4") > -1) return getLLDPFromHttp(node);
		if(adapterName.indexOf("smiRealtek") > -1) return getLLDPFromHttp(node);
		if(adapterName.indexOf("mmi5") > -1) return getLLDPForMMI5();
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			// Each row comes back as a map keyed by attrs plus an "index" entry holding the row's
			// index suffix.
			List<Map> table = snmpAdapter.getTable(attrs, oids, new String[]{"index"}, new Integer[]{4});
			String index = null;
			Map manAddrInfo = null;
			String[] indexes = null;
			if(table != null){
				Map temp = null;
				String remotePortType = null;
				for(Map m:table){
					// Removing index and PortIdSubtype keeps both out of the rows handed back to
					// the caller.
					index = (String)m.remove("index");
					remotePortType = (String)m.remove("PortIdSubtype");
					temp=m;
					if(index != null){
						indexes = index.split("\\.");
						// The second-to-last index part is the local port: index "0.5.1" splits
						// into three parts and gives localPort "5", while an index with two or
						// fewer parts gets no localPort.
						if(indexes.length > 2){
							m.put("localPort", indexes[indexes.length - 2]);
						}
					}
				}
			}
			return table;
		}catch (Exception ex) {
			log.error(ex);
			throw ex;
		} finally {
			// Runs whether the walk succeeded or threw, so the SNMP session is handed back in both
			// cases.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
				snmpAdapter = null;
			}
		}
	}

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}

	private Map getRemoteManInfo(String index, List<Map> remoteMans){
		if(remoteMans == null) return null;
		String remoteIndex = null;
		for(Map m: remoteMans){
			remoteIndex = (String)m.remove("remoteIndex");
			if(remoteIndex == null) continue;
			if(remoteIndex.startsWith(index + ".")){
				Map m2 = new HashMap();
				remoteIndex = remoteIndex.substring(index.length() + 1);
				String ManAddrSubtype = remoteIndex.substring(0, remoteIndex.indexOf("."));
				String ManAddr = remoteIndex.substring(remoteIndex.indexOf("."));
				if(ManAddrSubtype.equals("1")){
					String[] ipv4 = ManAddr.split("\\.");
					if(ipv4.length >= 4){
						ManAddr = ipv4[ipv4.length -4] + "."+ ipv4[ipv4.length -3] + "."+ ipv4[ipv4.length -2] + "."+ ipv4[ipv4.length -1];
					}
				}
				m2.put("ManAddrSubtype", ManAddrSubtype);
				m2.put("ManAddr", ManAddr);
				return m2;
			}
		}
		return null;
	}

	/**
	 * Chooses one of three HTTP session classes by the same adapter-name patterns getAll uses and
	 * asks it for the node's LLDP list with the node's HTTP credential. Any exception is printed
	 * and turned into null, as are a null node and a name matching none of the patterns.
	 */
	private List<Map> getLLDPFromHttp(NodeInfo node){
			if(node != null){
				String adapterName = node.getAdapterClass();
				if(adapterName != null && adapterName.indexOf("smi2_3") > -1){
					HttpSession session = new HttpSession();
					try {
						return session.LLDPInfo(node.getIpAddress(), getHTTPCredential(node));
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				} else if(adapterName != null && adapterName.indexOf("smi2_4") > -1){
					com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.http.HttpSession session = new com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.http.HttpSession();
					try {
						return session.LLDPInfo(node.getIpAddress(), getHTTPCredential(node));
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					} 
				} else if(adapterName != null && adapterName.indexOf("smiRealtek") > -1){
					com.torritix.wifi.manager.adapter.impl.netgear.smiRealtek.http.HttpSession session = new com.torritix.wifi.manager.adapter.impl.netgear.smiRealtek.http.HttpSession();
					try {
						return session.LLDPInfo(node.getIpAddress(), getHTTPCredential(node));
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					} 
				}
			}
			return null;
	}

	public Object getLLDPForMMI5() throws Exception {
		// Same SNMP walk as getAll, with one extra rewrite of the port id in each row.
		if(node == null) throw new Exception("Device does not exist in system");
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			List<Map> table = snmpAdapter.getTable(attrs, oids, new String[]{"index"}, new Integer[]{4});
			String index = null;
			Map manAddrInfo = null;
			String[] indexes = null;
			if(table != null){
				Map temp = null;
				String remotePortType = null;
				for(Map m:table){
					index = (String)m.remove("index");
					remotePortType = (String)m.remove("PortIdSubtype");
					temp=m;
					if(index != null){
						indexes = index.split("\\.");
						if(indexes.length > 2){
							m.put("localPort", indexes[indexes.length - 2]);
						}
					}
					// Unless the neighbour reports its port id as an interface name (subtype "5"),
					// the description is used as the port id: a row with subtype "7" and
					// remotePortDesc "port 3" ends with remotePortId "port 3" and no
					// remotePortDesc key. Rows without a description or without a subtype keep
					// their id.
					if(remotePortType != null && !remotePortType.trim().equals("5") ){
						log.info("remotePortType is " + remotePortType);
						log.info("remotePortDesc is " + m.get("remotePortDesc") + ", remotePortId is " + m.get("remotePortId"));
						if(m.get("remotePortDesc") != null){
							m.put("remotePortId",m.remove("remotePortDesc"));
						}
					}
				}
			}
			return table;
		}catch (Exception ex) {
			log.error(ex);
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
				snmpAdapter = null;
			}
		}
	}
}
