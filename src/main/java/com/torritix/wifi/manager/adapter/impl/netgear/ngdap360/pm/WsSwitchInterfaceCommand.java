/*
 * Reads the standard IF-MIB interface table from a node over SNMP and turns each row's raw column
 * values into readable entries in a map. The parallel attrs and oids arrays name each column and
 * give its OID. collect walks the whole table, while getByIndex either hands off to collect or,
 * given an interface index, fetches one row through getNewOID and getInterfaceInfo. Both paths
 * apply the same steps: speed is scaled to megabits, octet counters are divided by 1000, the
 * last-change TimeTicks are converted, and three numeric codes are swapped for names from the
 * static enumsMapping tables. Each path gets its adapter from ConfigCMD and releases the session
 * in a finally block.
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
 * Performance-collection command bound to one NodeInfo. The node is passed to the superclass and
 * read back as the inherited node field whenever an SNMP adapter is needed.
 */
public class WsSwitchInterfaceCommand extends PMCollectCMD {

  /**
   * Shared class-level logger. Both collect and getInterfaceInfo send any exception here before
   * returning null.
   */
  private static Logger log = Logger.getLogger(WsSwitchInterfaceCommand.class);

  /**
   * Result keys for each SNMP column. Position i must match position i in oids, because the
   * adapter pairs them by index when it fills each row map. Adding a column means inserting into
   * both arrays at the same position.
   */
  public static String[] attrs = new String[] {
      // ~ 1 基本属性
      "interface_index",
      // ~ 3 接口描述
      "interface_desc",
      // ~ 4 接口类型
      "interface_type",
      // ~ 5 管理接口状态:1:运行，2:未运行,3:测试
      "admin_status",
      // ~ 6 配置接口状态:1:Up,2:Down,3:Testing,4:Unknown,5:Dormant,6:Not Present
      "oper_status",
      // ~ 7 接口最大传输报文数(bytes)
      "interface_mtu",
      // ~ 8 接口带宽(M)
      "interface_speed",
      // ~ 9 接口属性最后一次发生变化时间
      "interface_updtime",
      // ~ 11 流出的字节数
      "out_ocets",
      // ~ 12 流入的字节数
      "in_ocets",
      // ~ 13 流入的错误报文数
      "in_errors",
      // ~ 14 流出的错误报文数
      "out_errors",
      // ~ 15 流入被丢弃的报文数
      "in_discards",
      // ~ 16 流出被丢弃的报文数
      "out_discards", };

  /**
   * Column OIDs from ifTable (1.3.6.1.2.1.2.2.1), kept in the same order as attrs. They are used
   * bare for table walks and with an index suffix for single-row gets, so the suffix-free form
   * here must be kept.
   */
  private static OID[] oids = new OID[] {
      // ~ 1 基本属性
      new OID("1.3.6.1.2.1.2.2.1.1"),
      // ~ 3 接口描述
      new OID("1.3.6.1.2.1.2.2.1.2"),
      // ~ 4 接口类型
      new OID("1.3.6.1.2.1.2.2.1.3"),
      // ~ 5 管理接口状态:1:运行，2:未运行,3:测试
      new OID("1.3.6.1.2.1.2.2.1.7"),
      // ~ 6 配置接口状态:1:UP,2:DOWN,3:TESTING,4:UNKNOWN,5:DORMANT,6:NOTPRESENT
      new OID("1.3.6.1.2.1.2.2.1.8"),
      // ~ 7 接口最大传输报文数(bytes)
      new OID("1.3.6.1.2.1.2.2.1.4"),
      // ~ 8 接口带宽
      new OID("1.3.6.1.2.1.2.2.1.5"),
      // ~ 9 接口属性最后一次发生变化时间
      new OID("1.3.6.1.2.1.2.2.1.9"),
      // ~ 11 流出的字节数
      new OID("1.3.6.1.2.1.2.2.1.16"),
      // ~ 12 流入的字节数
      new OID("1.3.6.1.2.1.2.2.1.10"),
      // ~ 13 流入的错误报文数
      new OID("1.3.6.1.2.1.2.2.1.14"),
      // ~ 14 流出的错误报文数
      new OID("1.3.6.1.2.1.2.2.1.20"),
      // ~ 15 流入被丢弃的报文数
      new OID("1.3.6.1.2.1.2.2.1.13"),
      // ~ 16 流出被丢弃的报文数
      new OID("1.3.6.1.2.1.2.2.1.19"), };
  /**
   * Lookup tables keyed by attribute name, each mapping a code held as a string (for example "6")
   * to a display name. The three tables are built once in the static block and only read
   * afterwards, through processEnumsValue.
   */
  private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
  static {
    // admin_status codes, using the standard ifAdminStatus values up, down and testing.
    Map enumMap = new HashMap();
    enumMap.put("1", "Up");
    enumMap.put("2", "Down");
    enumMap.put("3", "Testing");
    enumsMapping.put("admin_status", enumMap);

    // A new HashMap is needed for each attribute; reusing the old instance would make admin_status
    // and oper_status share one table.
    enumMap = new HashMap();
    enumMap.put("1", "Up");
    enumMap.put("2", "Down");
    enumMap.put("3", "Testing");
    enumMap.put("4", "Unknown");
    enumMap.put("5", "Dormant");
    enumMap.put("6", "Not Present");
    enumsMapping.put("oper_status", enumMap);

    // interface_type codes, keyed by the IANA ifType number as a string; for example a row whose
    // ifType is 6 becomes ethernetCsmacd and 71 becomes ieee80211.
    enumMap = new HashMap();
    enumMap.put("1", "other");
    enumMap.put("2", "regular1822");
    enumMap.put("3", "hdh1822");
    enumMap.put("4", "ddnX25");
    enumMap.put("5", "rfc877x25");
    enumMap.put("6", "ethernetCsmacd");
    enumMap.put("7", "iso88023Csmacd");
    enumMap.put("8", "iso88024TokenBus");
    enumMap.put("9", "iso88025TokenRing");
    enumMap.put("10", "iso88026Man");
    enumMap.put("11", "starLan");
    enumMap.put("12", "proteon10Mbit");
    enumMap.put("13", "proteon80Mbit");
    enumMap.put("14", "hyperchannel");
    enumMap.put("15", "fddi");
    enumMap.put("16", "lapb");
    enumMap.put("17", "sdlc");
    enumMap.put("18", "ds1");
    enumMap.put("19", "e1");
    enumMap.put("20", "basicISDN");
    enumMap.put("21", "primaryISDN");
    enumMap.put("22", "propPointToPointSerial");
    enumMap.put("23", "ppp");
    enumMap.put("24", "softwareLoopback");
    enumMap.put("25", "eon");
    enumMap.put("26", "ethernet3Mbit");
    enumMap.put("27", "nsip");
    enumMap.put("28", "slip");
    enumMap.put("29", "ultra");
    enumMap.put("30", "ds3");
    enumMap.put("31", "sip");
    enumMap.put("32", "frameRelay");
    enumMap.put("33", "rs232");
    enumMap.put("34", "para");
    enumMap.put("35", "arcnet");
    enumMap.put("36", "arcnetPlus");
    enumMap.put("37", "atm");
    enumMap.put("38", "miox258");
    enumMap.put("39", "sonet");
    enumMap.put("40", "x25ple");
    enumMap.put("41", "iso88022llc");
    enumMap.put("42", "localTalk");
    enumMap.put("43", "smdsDxi");
    enumMap.put("44", "frameRelayService");
    enumMap.put("45", "v35");
    enumMap.put("46", "hssi");
    enumMap.put("47", "hippi");
    enumMap.put("48", "modem");
    enumMap.put("49", "aal5");
    enumMap.put("50", "sonetPath");
    enumMap.put("51", "sonetVT");
    enumMap.put("52", "smdsIcip");
    enumMap.put("53", "propVirtual");
    enumMap.put("54", "propMultiplexor");
    enumMap.put("55", "ieee80212");
    enumMap.put("56", "fibreChannel");
    enumMap.put("57", "hippiInterface");
    enumMap.put("58", "frameRelayInterconnect");
    enumMap.put("59", "aflane8023");
    enumMap.put("60", "aflane8025");
    enumMap.put("61", "cctEmul");
    enumMap.put("62", "fastEther");
    enumMap.put("63", "isdn");
    enumMap.put("64", "v11");
    enumMap.put("65", "v36");
    enumMap.put("66", "g703at64k");
    enumMap.put("67", "g703at2mb");
    enumMap.put("68", "qllc");
    enumMap.put("69", "fastEtherFX");
    enumMap.put("70", "channel");
    enumMap.put("71", "ieee80211");
    enumMap.put("72", "ibm370parChan");
    enumMap.put("73", "escon");
    enumMap.put("74", "dlsw");
    enumMap.put("75", "isdns");
    enumMap.put("76", "isdnu");
    enumMap.put("77", "lapd");
    enumMap.put("78", "ipSwitch");
    enumMap.put("79", "rsrb");
    enumMap.put("80", "atmLogical");
    enumMap.put("81", "ds0");
    enumMap.put("82", "ds0Bundle");
    enumMap.put("83", "bsc");
    enumMap.put("84", "async");
    enumMap.put("85", "cnr");
    enumMap.put("86", "iso88025Dtr");
    enumMap.put("87", "eplrs");
    enumMap.put("88", "arap");
    enumMap.put("89", "propCnls");
    enumMap.put("90", "hostPad");
    enumMap.put("91", "termPad");
    enumMap.put("92", "frameRelayMPI");
    enumMap.put("93", "x213");
    enumMap.put("94", "adsl");
    enumMap.put("95", "radsl");
    enumMap.put("96", "sdsl");
    enumMap.put("97", "vdsl");
    enumMap.put("98", "iso88025CRFPInt");
    enumMap.put("99", "myrinet");
    enumMap.put("100", "voiceEM");
    enumMap.put("101", "voiceFXO");
    enumMap.put("102", "voiceFXS");
    enumMap.put("103", "voiceEncap");
    enumMap.put("104", "voiceOverIp");
    enumMap.put("105", "atmDxi");
    enumMap.put("106", "atmFuni");
    enumMap.put("107", "atmIma");
    enumMap.put("108", "pppMultilinkBundle");
    enumMap.put("109", "ipOverCdlc");
    enumMap.put("110", "ipOverClaw");
    enumMap.put("111", "stackToStack");
    enumMap.put("112", "virtualIpAddress");
    enumMap.put("113", "mpc");
    enumMap.put("114", "ipOverAtm");
    enumMap.put("115", "iso88025Fiber");
    enumMap.put("116", "tdlc");
    enumMap.put("117", "gigabitEthernet");
    enumMap.put("118", "hdlc");
    enumMap.put("119", "lapf");
    enumMap.put("120", "v37");
    enumMap.put("121", "x25mlp");
    enumMap.put("122", "x25huntGroup");
    enumMap.put("123", "transpHdlc");
    enumMap.put("124", "interleave");
    enumMap.put("125", "fast");
    enumMap.put("126", "ip");
    enumMap.put("127", "docsCableMaclayer");
    enumMap.put("128", "docsCableDownstream");
    enumMap.put("129", "docsCableUpstream9");
    enumMap.put("130", "a12MppSwitch");
    enumMap.put("131", "tunnel");
    enumMap.put("132", "coffee");
    enumMap.put("133", "ces");
    enumMap.put("134", "atmSubInterface");
    enumMap.put("135", "l2vlan");
    enumMap.put("136", "l3ipvlan");
    enumMap.put("137", "l3ipxvlan");
    enumMap.put("138", "digitalPowerline");
    enumMap.put("139", "mediaMailOverIp");
    enumMap.put("140", "dtm");
    enumMap.put("141", "dcn");
    enumMap.put("142", "ipForward");
    enumMap.put("143", "msdsl");
    enumMap.put("144", "ieee1394");
    enumMap.put("145", "if-gsn");
    enumMap.put("146", "dvbRccMacLayer");
    enumMap.put("147", "dvbRccDownstream");
    enumMap.put("148", "dvbRccUpstream");
    enumMap.put("149", "atmVirtual");
    enumMap.put("150", "mplsTunnel");
    enumMap.put("151", "srp");
    enumMap.put("152", "voiceOverAtm");
    enumMap.put("153", "voiceOverFrameRelay");
    enumMap.put("154", "idsl");
    enumMap.put("155", "compositeLink");
    enumMap.put("156", "ss7SigLink");
    enumMap.put("157", "propWirelessP2P");
    enumMap.put("158", "frForward8");
    enumMap.put("159", "rfc14839");
    enumMap.put("160", "usb");
    enumMap.put("161", "ieee8023adLag");
    enumMap.put("162", "bgppolicyaccounting");
    enumMap.put("163", "frf16MfrBundle");
    enumMap.put("164", "h323Gatekeeper4");
    enumMap.put("165", "h323Proxy");
    enumMap.put("166", "mpls");
    enumMap.put("167", "mfSigLink");
    enumMap.put("168", " hdsl28");
    enumMap.put("169", "shdsl");
    enumMap.put("170", "ds1FDL0");
    enumMap.put("171", "pos");
    enumMap.put("172", "dvbAsiIn");
    enumMap.put("173", "dvbAsiOut");
    enumMap.put("174", "plc");
    enumMap.put("175", "nfas");
    enumMap.put("176", "tr008");
    enumMap.put("177", "gr303RDT");
    enumMap.put("178", "gr303IDT");
    enumMap.put("179", "isup");
    enumMap.put("180", "propDocsWirelessMaclayer");
    enumMap.put("181", "propDocsWirelessDownstream");
    enumMap.put("182", "propDocsWirelessUpstream");
    enumMap.put("183", "hiperlan2");
    enumMap.put("184", "propBWAp2Mp");
    enumMap.put("185", "sonetOverheadChannel");
    enumMap.put("186", "digitalWrapperOverheadChannel");
    enumMap.put("187", "aal2");
    enumMap.put("188", "radioMAC");
    enumMap.put("189", "atmRadio");
    enumMap.put("190", "imt");
    enumMap.put("191", "mvl");
    enumMap.put("192", "reachDSL");
    enumMap.put("193", "frDlciEndPt");
    enumMap.put("194", "atmVciEndPt");
    enumMap.put("195", "opticalChannel");
    enumMap.put("196", "opticalTransport");
    enumMap.put("197", "propAtm");
    enumMap.put("198", "voiceOverCable");
    enumMap.put("199", "infiniband");
    enumMap.put("200", "teLink");
    enumMap.put("201", "q2931");
    enumMap.put("202", "virtualTg");
    enumMap.put("203", "sipTg");
    enumMap.put("204", "sipSig");
    enumMap.put("205", "docsCableUpstreamChannel");
    enumMap.put("206", "econet");
    enumMap.put("207", "pon155");
    enumMap.put("208", "pon622");
    enumMap.put("209", "bridge");
    enumMap.put("210", "linegroup");
    enumMap.put("211", "voiceEMFGD");
    enumMap.put("212", "voiceFGDEANA");
    enumMap.put("213", "voiceDID");
    enumMap.put("214", "mpegTransport");
    enumMap.put("215", "sixToFour");
    enumMap.put("216", "gtp");
    enumMap.put("217", "pdnEtherLoop1");
    enumMap.put("218", "pdnEtherLoop2");
    enumMap.put("219", "opticalChannelGroup");
    enumMap.put("220", "homepna");
    enumMap.put("221", "gfp");
    enumMap.put("222", "ciscoISLvlan");
    enumMap.put("223", "actelisMetaLOOP");
    enumMap.put("224", "fcipLink");
    enumMap.put("225", "rpr");
    enumMap.put("226", "qam");
    enumMap.put("227", "lmp");
    enumMap.put("228", "cblVectaStar");
    enumMap.put("229", "docsCableMCmtsDownstream");
    enumMap.put("230", "adsl2");
    enumMap.put("231", "macSecControlledIF");
    enumMap.put("232", "macSecUncontrolledIF");
    enumMap.put("233", "aviciOpticalEther");
    enumMap.put("234", "atmbond");
    enumMap.put("235", "voiceFGDOS");
    enumMap.put("236", "mocaVersion1");
    enumMap.put("237", "ieee80216WMAN");
    enumMap.put("238", "adsl2plus");
    enumMap.put("239", "dvbRcsMacLayer");
    enumMap.put("240", "dvbTdm");
    enumMap.put("241", "dvbRcsTdma");
    enumMap.put("242", "x86Laps");
    enumMap.put("243", "wwanPP");
    enumMap.put("244", "wwanPP2");
    enumMap.put("245", "voiceEBS");
    enumMap.put("246", "ifPwType");
    enumMap.put("247", "ilan");
    enumMap.put("248", "pip");
    enumMap.put("249", "aluELP");
    enumMap.put("250", "gpon");
    enumMap.put("251", "vdsl2");
    enumMap.put("252", "capwapDot11Profile");
    enumMap.put("253", "capwapDot11Bss");
    enumMap.put("254", "capwapWtpVirtualRadio");
    enumMap.put("255", "bits");
    enumMap.put("256", "docsCableUpstreamRfPort");
    enumMap.put("257", "cableDownstreamRfPort");
    enumMap.put("258", "vmwareVirtualNic");
    enumMap.put("259", "ieee802154");
    enumMap.put("260", "otnOdu");
    enumMap.put("261", "otnOtu");
    enumMap.put("262", "ifVfiType");
    enumMap.put("263", "g9981");
    enumMap.put("264", "g9982");
    enumMap.put("265", "g9983");
    enumMap.put("266", "aluEpon");
    enumMap.put("267", "aluEponOnu");
    enumMap.put("268", "aluEponPhysicalUni");
    enumMap.put("269", "aluEponLogicalLink");
    enumMap.put("270", "aluGponOnu");
    enumMap.put("271", "aluGponPhysicalUni");

    // Codes above 271, or any code missing from this table, find no entry here, so what the row
    // keeps then depends on processEnumsValue.
    enumsMapping.put("interface_type", enumMap);
  }

  /**
   * Only stores the node; no SNMP session is opened until collect or getInterfaceInfo runs.
   */
  public WsSwitchInterfaceCommand(NodeInfo node) {
    super(node);
  }

  /**
   * Walks the full interface table and returns the same list the adapter produced, with each row
   * map changed in place. An empty or null table is returned unchanged. Any failure while getting
   * the adapter or walking the table is logged and turns into a null return.
   */
  @Override
  public List<Map> collect() {
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try {
      // The adapter is fetched inside the try, so that the finally block can release any session
      // it opened even if getTable throws.
      snmpAdapter = ConfigCMD.getAdapter(node);
      List networks = snmpAdapter.getTable(attrs, oids, null, null);
      if (networks != null && networks.size() > 0) {
        Map client = null;
        Map other = null;
        String clientMac = null;
        Object timeTick = null;
        for (int i = 0; i < networks.size(); i++) {
          client = (Map) networks.get(i);
          // The raw value is read before any conversion; it is replaced only if it really is a
          // TimeTicks instance.
          timeTick = client.get("interface_updtime");
          // ~ 兼容
          try {
            // ifSpeed is reported in bits per second, so dividing by 1,000,000 gives megabits:
            // 100000000 becomes 100. Integer division truncates, so 1500000 becomes 1. A null
            // value or a non-numeric string throws inside this try and leaves the raw value in
            // place.
            client.put("interface_speed", Long.parseLong(client.get("interface_speed").toString()) / 1000000);
          } catch (Exception ex) {

          }
          // Each counter has its own try block, so a bad speed value does not stop the octet
          // conversions that follow.
          try {
            // Octet counts are divided by 1000 and the remainder is dropped; for example 2500
            // becomes 2.
            client.put("in_ocets", Long.parseLong(client.get("in_ocets").toString()) / 1000);
          } catch (Exception ex) {

          }
          try {
            client.put("out_ocets", Long.parseLong(client.get("out_ocets").toString()) / 1000);
          } catch (Exception ex) {

          }
          // The instanceof test already excludes null. A value of any other type, such as a string
          // the adapter has already formatted, is left untouched.
          if (timeTick != null && timeTick instanceof TimeTicks) {
            client.put("interface_updtime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
          }
          // Swaps the numeric codes for names using the tables built in the static block; the
          // column names passed here must match keys in enumsMapping.
          processEnumsValue(enumsMapping, "interface_type", client);
          processEnumsValue(enumsMapping, "oper_status", client);
          processEnumsValue(enumsMapping, "admin_status", client);
        } // ~ end for
      } // ~ end if

      // The returned list is the adapter's own list object, now holding the converted rows.
      return networks;
    } catch (Exception e) {
      log.error(e);
    } finally {
      // Null when getAdapter itself threw, in which case there is no session to release.
      if (snmpAdapter != null) {
        snmpAdapter.releaseSession();
      }
    }
    return null;

  }

  /**
   * Fetches one row's columns with a single SNMP get, by adding macIndex as a suffix to every
   * column OID through getNewOID.
   */
  private Map getClientOther(HHSnmpCmdAdapter adapter, String macIndex, String[] attrs, OID[] oids) throws Exception {
    return adapter.get(attrs, getNewOID(oids, macIndex + ""));
  }

  /**
   * Builds instance OIDs by adding "." plus index to the string form of each base OID; for example
   * "1.3.6.1.2.1.2.2.1.2" with index "3" gives "1.3.6.1.2.1.2.2.1.2.3". The result keeps the
   * input's length and order, so it stays parallel to attrs, and the input array is not changed.
   */
  public static OID[] getNewOID(OID[] oldOIDs, String index) {
    OID[] newOIDs = new OID[oldOIDs.length];

    for (int i = 0; i < oldOIDs.length; i++) {
      newOIDs[i] = new OID(oldOIDs[i].toString() + "." + index);
    }

    return newOIDs;
  }

  /**
   * Returns a List of every row from collect when indexes is null or when its INTERFACE_INDEX
   * entry is null or blank. Otherwise it returns one row Map from getInterfaceInfo, which is why
   * the declared type is Object. The attrs parameter is not read; the static column set is always
   * used.
   */
  public Object getByIndex(Map indexes, List<String> attrs) {

    if (indexes == null) {
      return collect();
    }
    Object if_index = indexes.get(INTERFACE_INDEX);
    if (if_index == null || if_index.toString().trim().equals("")) {
      // ~ 未指定接口索引时返回全部接口

      return collect();
    }

    // The index is passed as text and becomes the OID suffix as is, so it must be a valid instance
    // index such as "1".
    return getInterfaceInfo(if_index.toString());
  }

  /**
   * Single-row form of collect: it gets every column for one ifIndex and applies the same scaling,
   * time conversion and code lookups.
   */
  private Map getInterfaceInfo(String if_index) {
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try {
      snmpAdapter = ConfigCMD.getAdapter(node);
      // If the adapter returns null, the three guarded conversions below swallow their exceptions,
      // but the unguarded get on interface_updtime throws, and the method logs the error and
      // returns null.
      Map client = snmpAdapter.get(attrs, getNewOID(oids, if_index));
      Object timeTick = null;
      // ~ 兼容
      try {
        // Same conversions as in collect: bits per second become megabits, and octets are divided
        // by 1000, with truncation; a value that cannot be parsed is kept as it came.
        client.put("interface_speed", Long.parseLong(client.get("interface_speed").toString()) / 1000000);
      } catch (Exception ex) {

      }
      try {
        client.put("in_ocets", Long.parseLong(client.get("in_ocets").toString()) / 1000);
      } catch (Exception ex) {

      }
      try {
        client.put("out_ocets", Long.parseLong(client.get("out_ocets").toString()) / 1000);
      } catch (Exception ex) {

      }

      // Read after the counter conversions, which do not touch this key, so the order has no
      // effect on the result.
      timeTick = client.get("interface_updtime");

      if (timeTick != null && timeTick instanceof TimeTicks) {
        client.put("interface_updtime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
      }
      processEnumsValue(enumsMapping, "interface_type", client);
      processEnumsValue(enumsMapping, "oper_status", client);
      processEnumsValue(enumsMapping, "admin_status", client);

      return client;
    } catch (Exception e) {
      log.error(e);
    } finally {
      // The session is released on success and on failure alike; the null check covers the case
      // where getAdapter threw.
      if (snmpAdapter != null) {
        snmpAdapter.releaseSession();
      }
    }
    return null;
  }
}
