/*
 * Lists a switch's LLDP neighbours over SNMP. getAll walks the remote-table columns in attrs, then
 * the management-address column in attrs2. It joins each remote row to its address entry by the
 * row's remote index, then swaps numeric subtype codes for labels from enumsMapping. The session
 * is released in finally. A failure in the main walk is logged and gives null, while a failing
 * address walk only leaves rows without address fields.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class LLDPRemoteCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(LLDPRemoteCommand.class);

	public LLDPRemoteCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * Paired by position with oids; getTable names each row's columns with these strings.
	 */
	public static String[] attrs = {
		"ChassisIdSubtype", 
		"ChassisId", 
		"PortIdSubtype", 
		"PortId", 
		"SysName" };
	
	private static OID[] oids = {
		new OID("1.0.8802.1.1.2.1.4.1.1.4"),
		new OID("1.0.8802.1.1.2.1.4.1.1.5"),
		new OID("1.0.8802.1.1.2.1.4.1.1.6"),
		new OID("1.0.8802.1.1.2.1.4.1.1.7"),
		new OID("1.0.8802.1.1.2.1.4.1.1.9") };
	
	public static String[] attrs2 = {
		"ManAddrIfSubtype" };
	
	private static OID[] oids2 = {
		new OID("1.0.8802.1.1.2.1.4.2.1.3") };
	
	/**
	 * Keyed by the row key whose value is converted; each inner map turns a code string such as
	 * "4" into a label. The "ManAddrSubtype" key must match the key written by getRemoteManInfo.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
	static {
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
		if (node == null)
			throw new Exception("Device does not exist in system");

		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			
			// getTable gives each row its index under "remoteIndex", which is the join key between
			// the two tables.
			String[] filterArr = {"remoteIndex"};
			Integer[] filterCondition = {256};
			List<Map> table = snmpAdapter.getTable(attrs, oids, filterArr, filterCondition);
			
			List<Map> table2 = null;
			try {
				// The empty catch leaves table2 null, so rows are returned without ManAddrSubtype
				// and ManAddr.
				table2 = snmpAdapter.getTable(attrs2, oids2, filterArr, filterCondition);
			} catch (Exception ex) {}
			
			String remoteIndex = null;
			Map manAddrInfo = null;
			if (table != null){
				for (Map m: table){
					// The index is removed after it is read, so returned rows carry no remoteIndex
					// key.
					remoteIndex = (String) m.remove(filterArr[0]);
					if (table2 != null) {
						manAddrInfo = getRemoteManInfo(remoteIndex, table2);
						if (manAddrInfo != null){
							m.putAll(manAddrInfo);
						}
					}
					// Each present subtype code is relabelled; ManAddrSubtype exists only when an
					// address entry was merged.
					PMCollectCMD.processEnumsValue(enumsMapping, "ChassisIdSubtype", m);
					PMCollectCMD.processEnumsValue(enumsMapping, "PortIdSubtype", m);
					PMCollectCMD.processEnumsValue(enumsMapping, "ManAddrSubtype", m);
				}
			}	
			// The list from the first walk is returned with its rows changed in place.
			return table;
		} catch (Exception ex) {
			log.error(ex);
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}
	
	/**
	 * Returns the first address row whose remoteIndex starts with index + ".". After the prefix,
	 * the first segment is the subtype and the rest is the address. Example: index "5.1" and row
	 * index "5.1.1.4.10.0.0.2" leave "1.4.10.0.0.2", with subtype "1" and raw address
	 * ".4.10.0.0.2".
	 */
	private Map getRemoteManInfo(String index, List<Map> remoteMans){
		if (remoteMans != null){
			
			String remoteIndex = null;
			for(Map m: remoteMans){
				remoteIndex = (String) m.get("remoteIndex");
				if (remoteIndex != null && remoteIndex.startsWith(index + ".")) {
					Map rsMap = new HashMap();
					remoteIndex = remoteIndex.substring(index.length() + 1);
					String ManAddrSubtype = remoteIndex.substring(0,
							remoteIndex.indexOf("."));
					String ManAddr = remoteIndex.substring(remoteIndex.indexOf("."));
					if (ManAddrSubtype.equals("1")) {
						String[] ipv4 = ManAddr.split("\\.");
						if (ipv4.length >= 4){
							ManAddr = ipv4[ipv4.length - 4] + "."
									+ ipv4[ipv4.length - 3] + "."
									+ ipv4[ipv4.length - 2] + "."
									+ ipv4[ipv4.length - 1];
						}
					}
					Map result = new HashMap();
					result.put("ManAddrSubtype", ManAddrSubtype);
					result.put("ManAddr", ManAddr);
					return result;
				}
			}
		}
		return null;
	}
}
