/*
 * Collects per-interface statistics from one device over SNMP, using the interface table columns
 * listed in the parallel attrs and oids arrays. collect reads the whole table and post-processes
 * every row. getByIndex either delegates to collect or, given an interface index, fetches one row
 * through getInterfaceInfo, which suffixes each column OID via getNewOID. Both paths apply the
 * same conversions: speed is divided by one million, the two octet counters by one thousand, the
 * last-change TimeTicks is converted, and three code fields go to processEnumsValue with the
 * shared static enumsMapping. Each path opens an adapter for node and releases its session in
 * finally.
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

/**
 * All lookup tables here are static and shared by every instance; only the node passed to the
 * constructor differs between instances.
 */
public class DeviceInterfaceCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);

	
	/**
	 * Result keys in the same order as oids: entry i names the value read from oids[i], so both
	 * arrays must be edited together. collect and getInterfaceInfo read rows by these names, such
	 * as interface_speed and in_ocets, so renaming an entry here silently disables the matching
	 * conversion below.
	 */
	public static String[] attrs = {
		"interface_index",
		"interface_desc",
		"interface_type",
		"admin_status",
		"oper_status",
		"interface_mtu",
		"interface_speed",
		"interface_updtime",
		"out_ocets",
		"in_ocets",
		"in_errors",
		"out_errors",
		"in_discards",
		"out_discards"
	};
	

	
    /**
     * Column OIDs with no instance suffix. collect passes them whole to getTable, while
     * getInterfaceInfo appends an interface index to each one through getNewOID.
     */
    private static  OID[] oids = {
		// .ifIndex
		new OID("1.3.6.1.2.1.2.2.1.1"),
		// .ifDescr
		new OID("1.3.6.1.2.1.2.2.1.2"),
		// .ifType
		new OID("1.3.6.1.2.1.2.2.1.3"),
		// .ifAdminStatus
		new OID("1.3.6.1.2.1.2.2.1.7"),
		// .ifOperStatus
		new OID("1.3.6.1.2.1.2.2.1.8"),
		// .ifMtu
		new OID("1.3.6.1.2.1.2.2.1.4"),
		// .ifSpeed
		new OID("1.3.6.1.2.1.2.2.1.5"),
		// .ifLastChange
		new OID("1.3.6.1.2.1.2.2.1.9"),
		// .ifOutOctets
		new OID("1.3.6.1.2.1.2.2.1.16"),
		// .ifInOctets
		new OID("1.3.6.1.2.1.2.2.1.10"),
		// .ifInErrors
		new OID("1.3.6.1.2.1.2.2.1.14"),
		// .ifOutErrors
		new OID("1.3.6.1.2.1.2.2.1.20"),
		// .ifInDiscards
		new OID("1.3.6.1.2.1.2.2.1.13"),
		// .ifOutDiscards
		new OID("1.3.6.1.2.1.2.2.1.19")
	};
    
  
    /**
     * Maps a result key to a table from the raw code, held as a decimal string, to a display
     * label. It is filled once in the static block and read by every processEnumsValue call. Its
     * keys admin_status, oper_status and interface_type must match names in attrs.
     */
    private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
 
    static {
    	Map m;
    	
    	// Admin status uses only codes 1 to 3.
    	m = new HashMap();
    	m.put("1","Up");
    	m.put("2","Down");
    	m.put("3","Testing");
    	enumsMapping.put("admin_status", m);
    	
    	// Operational status reuses the admin codes 1 to 3 and adds codes 4 to 6.
    	m = new HashMap();
    	m.put("1","Up");
    	m.put("2","Down");
    	m.put("3","Testing");
    	m.put("4","Unknown");  
    	m.put("5","Dormant");
    	m.put("6","Not Present");
    	enumsMapping.put("oper_status", m);
    	
    	
    	 // Interface type codes run from 1 to 271. The variable m is reassigned to a fresh HashMap
    	 // before each table, so each key gets its own map rather than sharing one.
    	 m = new HashMap();
    	 m.put("1", "other");
    	 m.put("2", "regular1822");
    	 m.put("3", "hdh1822");
    	 m.put("4", "ddnX25");
    	 m.put("5", "rfc877x25");
    	 m.put("6", "ethernetCsmacd");
    	 m.put("7", "iso88023Csmacd");
    	 m.put("8", "iso88024TokenBus");
    	 m.put("9", "iso88025TokenRing");
    	 m.put("10", "iso88026Man");
    	 m.put("11", "starLan");
    	 m.put("12", "proteon10Mbit");
    	 m.put("13", "proteon80Mbit");
    	 m.put("14", "hyperchannel");
    	 m.put("15", "fddi");
    	 m.put("16", "lapb");
    	 m.put("17", "sdlc");
    	 m.put("18", "ds1");
    	 m.put("19", "e1");
    	 m.put("20", "basicISDN");
    	 m.put("21", "primaryISDN");
    	 m.put("22", "propPointToPointSerial");
    	 m.put("23", "ppp");
    	 m.put("24", "softwareLoopback");
    	 m.put("25", "eon");
    	 m.put("26", "ethernet3Mbit");
    	 m.put("27", "nsip");
    	 m.put("28", "slip");
    	 m.put("29", "ultra");
    	 m.put("30", "ds3");
    	 m.put("31", "sip");
    	 m.put("32", "frameRelay");
    	 m.put("33", "rs232");
    	 m.put("34", "para");
    	 m.put("35", "arcnet");
    	 m.put("36", "arcnetPlus");
    	 m.put("37", "atm");
    	 m.put("38", "miox258");
    	 m.put("39", "sonet");
    	 m.put("40", "x25ple");
    	 m.put("41", "iso88022llc");
    	 m.put("42", "localTalk");
    	 m.put("43", "smdsDxi");
    	 m.put("44", "frameRelayService");
    	 m.put("45", "v35");
    	 m.put("46", "hssi");
    	 m.put("47", "hippi");
    	 m.put("48", "modem");
    	 m.put("49", "aal5");
    	 m.put("50", "sonetPath");
    	 m.put("51", "sonetVT");
    	 m.put("52", "smdsIcip");
    	 m.put("53", "propVirtual");
    	 m.put("54", "propMultiplexor");
    	 m.put("55", "ieee80212");
    	 m.put("56", "fibreChannel");
    	 m.put("57", "hippiInterface");
    	 m.put("58", "frameRelayInterconnect");
    	 m.put("59", "aflane8023");
    	 m.put("60", "aflane8025");
    	 m.put("61", "cctEmul");
    	 m.put("62", "fastEther");
    	 m.put("63", "isdn");
    	 m.put("64", "v11");
    	 m.put("65", "v36");
    	 m.put("66", "g703at64k");
    	 m.put("67", "g703at2mb");
    	 m.put("68", "qllc");
    	 m.put("69", "fastEtherFX");
    	 m.put("70", "channel");
    	 m.put("71", "ieee80211");
    	 m.put("72", "ibm370parChan");
    	 m.put("73", "escon");
    	 m.put("74", "dlsw");
    	 m.put("75", "isdns");
    	 m.put("76", "isdnu");
    	 m.put("77", "lapd");
    	 m.put("78", "ipSwitch");
    	 m.put("79", "rsrb");
    	 m.put("80", "atmLogical");
    	 m.put("81", "ds0");
    	 m.put("82", "ds0Bundle");
    	 m.put("83", "bsc");
    	 m.put("84", "async");
    	 m.put("85", "cnr");
    	 m.put("86", "iso88025Dtr");
    	 m.put("87", "eplrs");
    	 m.put("88", "arap");
    	 m.put("89", "propCnls");
    	 m.put("90", "hostPad");
    	 m.put("91", "termPad");
    	 m.put("92", "frameRelayMPI");
    	 m.put("93", "x213");
    	 m.put("94", "adsl");
    	 m.put("95", "radsl");
    	 m.put("96", "sdsl");
    	 m.put("97", "vdsl");
    	 m.put("98", "iso88025CRFPInt");
    	 m.put("99", "myrinet");
    	 m.put("100", "voiceEM");
    	 m.put("101", "voiceFXO");
    	 m.put("102", "voiceFXS");
    	 m.put("103", "voiceEncap");
    	 m.put("104", "voiceOverIp");
    	 m.put("105", "atmDxi");
    	 m.put("106", "atmFuni");
    	 m.put("107", "atmIma");
    	 m.put("108", "pppMultilinkBundle");
    	 m.put("109", "ipOverCdlc");
    	 m.put("110", "ipOverClaw");
    	 m.put("111", "stackToStack");
    	 m.put("112", "virtualIpAddress");
    	 m.put("113", "mpc");
    	 m.put("114", "ipOverAtm");
    	 m.put("115", "iso88025Fiber");
    	 m.put("116", "tdlc");
    	 m.put("117", "gigabitEthernet");
    	 m.put("118", "hdlc");
    	 m.put("119", "lapf");
    	 m.put("120", "v37");
    	 m.put("121", "x25mlp");
    	 m.put("122", "x25huntGroup");
    	 m.put("123", "transpHdlc");
    	 m.put("124", "interleave");
    	 m.put("125", "fast");
    	 m.put("126", "ip");
    	 m.put("127", "docsCableMaclayer");
    	 m.put("128", "docsCableDownstream");
    	 m.put("129", "docsCableUpstream9");
    	 m.put("130", "a12MppSwitch");
    	 m.put("131", "tunnel");
    	 m.put("132", "coffee");
    	 m.put("133", "ces");
    	 m.put("134", "atmSubInterface");
    	 m.put("135", "l2vlan");
    	 m.put("136", "l3ipvlan");
    	 m.put("137", "l3ipxvlan");
    	 m.put("138", "digitalPowerline");
    	 m.put("139", "mediaMailOverIp");
    	 m.put("140", "dtm");
    	 m.put("141", "dcn");
    	 m.put("142", "ipForward");
    	 m.put("143", "msdsl");
    	 m.put("144", "ieee1394");
    	 m.put("145", "if-gsn");
    	 m.put("146", "dvbRccMacLayer");
    	 m.put("147", "dvbRccDownstream");
    	 m.put("148", "dvbRccUpstream");
    	 m.put("149", "atmVirtual");
    	 m.put("150", "mplsTunnel");
    	 m.put("151", "srp");
    	 m.put("152", "voiceOverAtm");
    	 m.put("153", "voiceOverFrameRelay");
    	 m.put("154", "idsl");
    	 m.put("155", "compositeLink");
    	 m.put("156", "ss7SigLink");
    	 m.put("157", "propWirelessP2P");
    	 m.put("158", "frForward8");
    	 m.put("159", "rfc14839");
    	 m.put("160", "usb");
    	 m.put("161", "ieee8023adLag");
    	 m.put("162", "bgppolicyaccounting");
    	 m.put("163", "frf16MfrBundle");
    	 m.put("164", "h323Gatekeeper4");
    	 m.put("165", "h323Proxy");
    	 m.put("166", "mpls");
    	 m.put("167", "mfSigLink");
    	 m.put("168", " hdsl28");
    	 m.put("169", "shdsl");
    	 m.put("170", "ds1FDL0");
    	 m.put("171", "pos");
    	 m.put("172", "dvbAsiIn");
    	 m.put("173", "dvbAsiOut");
    	 m.put("174", "plc");
    	 m.put("175", "nfas");
    	 m.put("176", "tr008");
    	 m.put("177", "gr303RDT");
    	 m.put("178", "gr303IDT");
    	 m.put("179", "isup");
    	 m.put("180", "propDocsWirelessMaclayer");
    	 m.put("181", "propDocsWirelessDownstream");
    	 m.put("182", "propDocsWirelessUpstream");
    	 m.put("183", "hiperlan2");
    	 m.put("184", "propBWAp2Mp");
    	 m.put("185", "sonetOverheadChannel");
    	 m.put("186", "digitalWrapperOverheadChannel");
    	 m.put("187", "aal2");
    	 m.put("188", "radioMAC");
    	 m.put("189", "atmRadio");
    	 m.put("190", "imt");
    	 m.put("191", "mvl");
    	 m.put("192", "reachDSL");
    	 m.put("193", "frDlciEndPt");
    	 m.put("194", "atmVciEndPt");
    	 m.put("195", "opticalChannel");
    	 m.put("196", "opticalTransport");
    	 m.put("197", "propAtm");
    	 m.put("198", "voiceOverCable");
    	 m.put("199", "infiniband");
    	 m.put("200", "teLink");
    	 m.put("201", "q2931");
    	 m.put("202", "virtualTg");
    	 m.put("203", "sipTg");
    	 m.put("204", "sipSig");
    	 m.put("205", "docsCableUpstreamChannel");
    	 m.put("206", "econet");
    	 m.put("207", "pon155");
    	 m.put("208", "pon622");
    	 m.put("209", "bridge");
    	 m.put("210", "linegroup");
    	 m.put("211", "voiceEMFGD");
    	 m.put("212", "voiceFGDEANA");
    	 m.put("213", "voiceDID");
    	 m.put("214", "mpegTransport");
    	 m.put("215", "sixToFour");
    	 m.put("216", "gtp");
    	 m.put("217", "pdnEtherLoop1");
    	 m.put("218", "pdnEtherLoop2");
    	 m.put("219", "opticalChannelGroup");
    	 m.put("220", "homepna");
    	 m.put("221", "gfp");
    	 m.put("222", "ciscoISLvlan");
    	 m.put("223", "actelisMetaLOOP");
    	 m.put("224", "fcipLink");
    	 m.put("225", "rpr");
    	 m.put("226", "qam");
    	 m.put("227", "lmp");
    	 m.put("228", "cblVectaStar");
    	 m.put("229", "docsCableMCmtsDownstream");
    	 m.put("230", "adsl2");
    	 m.put("231", "macSecControlledIF");
    	 m.put("232", "macSecUncontrolledIF");
    	 m.put("233", "aviciOpticalEther");
    	 m.put("234", "atmbond");
    	 m.put("235", "voiceFGDOS");
    	 m.put("236", "mocaVersion1");
    	 m.put("237", "ieee80216WMAN");
    	 m.put("238", "adsl2plus");
    	 m.put("239", "dvbRcsMacLayer");
    	 m.put("240", "dvbTdm");
    	 m.put("241", "dvbRcsTdma");
    	 m.put("242", "x86Laps");
    	 m.put("243", "wwanPP");
    	 m.put("244", "wwanPP2");
    	 m.put("245", "voiceEBS");
    	 m.put("246", "ifPwType");
    	 m.put("247", "ilan");
    	 m.put("248", "pip");
    	 m.put("249", "aluELP");
    	 m.put("250", "gpon");
    	 m.put("251", "vdsl2");
    	 m.put("252", "capwapDot11Profile");
    	 m.put("253", "capwapDot11Bss");
    	 m.put("254", "capwapWtpVirtualRadio");
    	 m.put("255", "bits");
    	 m.put("256", "docsCableUpstreamRfPort");
    	 m.put("257", "cableDownstreamRfPort");
    	 m.put("258", "vmwareVirtualNic");
    	 m.put("259", "ieee802154");
    	 m.put("260", "otnOdu");
    	 m.put("261", "otnOtu");
    	 m.put("262", "ifVfiType");
    	 m.put("263", "g9981");
    	 m.put("264", "g9982");
    	 m.put("265", "g9983");
    	 m.put("266", "aluEpon");
    	 m.put("267", "aluEponOnu");
    	 m.put("268", "aluEponPhysicalUni");
    	 m.put("269", "aluEponLogicalLink");
    	 m.put("270", "aluGponOnu");
    	 m.put("271", "aluGponPhysicalUni");
    	enumsMapping.put("interface_type", m);
    }
    
     
	/**
	 * Hands the node to PMCollectCMD; every SNMP fetch in this class targets that node through
	 * ConfigCMD.getAdapter.
	 */
	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}


	/**
	 * Reads the whole interface table and rewrites each row in place, then returns the same list.
	 * A null or empty reply is returned unchanged. Any exception is logged and yields null. The
	 * finally block releases the adapter session on every path, including the early return.
	 */
	@Override
	public List<Map> collect(){
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Each element is then used as a Map keyed by the attrs names; the two null arguments
			// are passed through as given.
			List networks = snmpAdapter.getTable(attrs, oids, null, null);
			if (networks == null || networks.size() <= 0) {
				return networks;
			}
			Map client = null;
			Map other = null;
			String clientMac = null;
			Object timeTick = null;
			// Each row is converted on its own. Every numeric field has its own try, so a bad
			// value in one field still lets the others convert.
			for (int i = 0; i < networks.size(); i++) {
				client = (Map) networks.get(i);
				// The raw last-change value is captured here, before any put, so the TimeTicks
				// test below sees the object as received.
				timeTick = client.get("interface_updtime");
				try {
					// Parses via toString and divides by 1,000,000 using long division: 100000000
					// becomes 100, 54000000 becomes 54, and anything below 1,000,000 becomes 0. A
					// missing or non-numeric value throws inside this try and the field keeps its
					// original value.
					client.put("interface_speed", Long.parseLong(client.get("interface_speed").toString())/1000000);
				} catch (Exception ex) {
				}
				
				try {
					// Octet counters are divided by 1000 and truncated, so 1500999 becomes 1500,
					// with the same silent fallback as the speed.
					client.put("in_ocets", Long.parseLong(client.get("in_ocets").toString())/1000);
				} catch (Exception ex) {
				}
				
				try {
					// out_ocets gets the same scaling as in_ocets, so both directions end up in
					// the same unit.
					client.put("out_ocets", Long.parseLong(client.get("out_ocets").toString())/1000);
				} catch (Exception ex) {
				}
				
				// Only a TimeTicks value is converted; anything else, such as a string, is left as
				// received. The instanceof test alone would already reject null.
				if (timeTick != null && timeTick instanceof TimeTicks) {
					client.put("interface_updtime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
				}
				// Each call receives the shared mapping and one key. That key must exist both in
				// enumsMapping and among the row's attrs names.
				processEnumsValue(enumsMapping, "interface_type", client);
				processEnumsValue(enumsMapping, "oper_status", client);
				processEnumsValue(enumsMapping, "admin_status", client);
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
	 * Issues a single get for one instance by suffixing every OID with macIndex.
	 */
	private Map getClientOther(HHSnmpCmdAdapter adapter, String macIndex, String[] attrs, OID[] oids) throws Exception {
		return adapter.get(attrs, getNewOID(oids, macIndex + ""));
	}
	
    /**
     * Builds a new array and leaves oldOIDs untouched, appending a dot and the index to each OID's
     * string form: base a.b.c with index 3 gives a.b.c.3. The index is not checked, so a blank or
     * dotted string becomes a literal suffix.
     */
    public static OID[] getNewOID(OID[] oldOIDs, String index) {
		OID[] newOIDs = new OID[oldOIDs.length];
		for(int i=0; i< oldOIDs.length; i++){
			newOIDs[i] = new OID( oldOIDs[i].toString() +"."+index);   
		}		
		return newOIDs;
	}


	/**
	 * Returns a List from collect when indexes is null or has no non-blank INTERFACE_INDEX entry;
	 * otherwise returns a single Map for that interface. The attrs parameter hides the static
	 * field and is not read here, so every call fetches all columns.
	 */
	public Object getByIndex(Map indexes, List<String> attrs){
		if (indexes == null) {
			return collect();
		}
		
		Object if_index = indexes.get(INTERFACE_INDEX);
		if (if_index == null || if_index.toString().trim().equals("")) {
			return collect();
		}
		
		return getInterfaceInfo(if_index.toString());
	}
	
	
	/**
	 * Fetches one interface's columns with a single get on OIDs suffixed by if_index, then applies
	 * the same conversions as collect. On any exception it logs and returns null, and the session
	 * is released in finally.
	 */
	private Map getInterfaceInfo(String if_index) {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			
			// The reply map is keyed by the attrs names, just like a table row, so the conversions
			// below use the same keys as in collect.
			Map client = snmpAdapter.get(attrs, getNewOID(oids, if_index));
			
			Object timeTick = null;
			try {
				client.put("interface_speed", Long.parseLong(client.get("interface_speed").toString())/1000000);
			} catch (Exception ex) {
			}
			
			try {
				client.put("in_ocets", Long.parseLong(client.get("in_ocets").toString())/1000);
			} catch (Exception ex) {
			}
			
			try {
				client.put("out_ocets", Long.parseLong(client.get("out_ocets").toString())/1000);
			} catch (Exception ex) {
			}
			// Unlike collect, the timetick is read after the numeric puts. Those puts touch other
			// keys, so this is still the raw value. If get returned null, this access throws and
			// the outer catch returns null.
			timeTick = client.get("interface_updtime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				client.put("interface_updtime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			
			processEnumsValue(enumsMapping, "interface_type", client);
			processEnumsValue(enumsMapping, "oper_status", client);
			processEnumsValue(enumsMapping, "admin_status", client);
			
			return client;
		} catch (Exception e) {
 			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}	
	}
 
}
