/*
 * Reads a device's interface inventory over SNMP from the standard IF-MIB ifTable columns, and
 * adds the ifXTable name and speed columns when the device answers them. Each interface becomes a
 * normalized map. collect walks every interface, while getByIndex and getInterfaceInfo fetch a
 * single interface by appending its index to each column OID. Both paths fill "name" and "speed"
 * with fallbacks, convert TimeTicks values and pass three coded fields through processEnumsValue
 * with the static enumsMapping tables. The static converters copy such maps into NodeInterface
 * objects, and getInterfaceList chains collection and conversion for an adapter the caller
 * supplies.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * 接口清单查询服务
 */
public class InterfaceInventoryCommand extends PMCollectCMD {

    private static Logger log = Logger.getLogger(InterfaceInventoryCommand.class);

    /**
     * Column names for the ifTable fetch, where the i-th name labels the values of the i-th OID in
     * oids, so both arrays must keep the same length and order. "speedMy" holds the raw ifTable
     * speed that is later converted into "speed".
     */
    public static String[] attrs = new String[]{"description", "macAddress", "interfaceType", "status", "operationalStatus", "mtu", "speedMy", "updtime"};
    /**
     * Column OIDs without an instance suffix, so whole columns can be walked as a table; getNewOID
     * appends an interface index to them for single-interface reads.
     */
    private static OID[] oids = new OID[]{new OID("1.3.6.1.2.1.2.2.1.2"), new OID("1.3.6.1.2.1.2.2.1.6"), new OID("1.3.6.1.2.1.2.2.1.3"), new OID("1.3.6.1.2.1.2.2.1.7"), new OID("1.3.6.1.2.1.2.2.1.8"), new OID("1.3.6.1.2.1.2.2.1.4"), new OID("1.3.6.1.2.1.2.2.1.5"), new OID("1.3.6.1.2.1.2.2.1.9")};
    /**
     * Names paired by position with ifXoids and read from the ifXTable as the preferred source of
     * an interface's name and speed.
     */
    private static String[] ifXattrs = new String[]{"name", "speed"};
    private static OID[] ifXoids = new OID[]{new OID("1.3.6.1.2.1.31.1.1.1.1"), new OID("1.3.6.1.2.1.31.1.1.1.15")};
    /**
     * Keyed by the attribute whose raw numeric code it translates; each inner map goes from the
     * code as a string, such as "1", to a display label. It is filled once in the static block and
     * only read afterwards.
     */
    private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

    static {

        // Codes for the administrative status column, stored under "status".
        Map m = new HashMap();
        m.put("1", "Up");
        m.put("2", "Down");
        m.put("3", "Testing");


        enumsMapping.put("status", m);


        // Operational status codes, which extend the administrative set with codes 4 to 6.
        m = new HashMap();
        m.put("1", "Up");
        m.put("2", "Down");
        m.put("3", "Testing");
        m.put("4", "Unknown");
        m.put("5", "Dormant");
        m.put("6", "Not Present");


        enumsMapping.put("operationalStatus", m);


        // Interface type codes 1 through 271, stored under "interfaceType"; a code beyond that
        // range has no entry in this table.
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

        enumsMapping.put("interfaceType", m);

    }

    /**
     * Set only by the adapter constructor. When it is non-null, collect uses it and leaves its
     * session open, because the caller owns that session.
     */
    HHSnmpCmdAdapter snmpAdapter = null;

    /**
     * With this form, collect obtains an adapter from ConfigCMD for this node and releases that
     * session itself.
     */
    public InterfaceInventoryCommand(NodeInfo node) {
        super(node);
    }

    /**
     * No node is passed to the parent here, so this form suits collect through the supplied
     * adapter. getByIndex still asks ConfigCMD for an adapter based on the node field, not this
     * one.
     */
    public InterfaceInventoryCommand(HHSnmpCmdAdapter snmpAdapter) {
        super(null);
        this.snmpAdapter = snmpAdapter;
    }

    /**
     * 执行收集命令
     *
     * @return List 收集到的网元信息列表
     */
    @Override
    public List<Map> collect() {

        // Returns one map per kept interface, an empty list when the table has no rows, and null
        // when any exception escapes. adapterFlag records whether the adapter came from the field,
        // and the finally block uses it to decide whether this method must release the session.
        Map res = null;
        boolean adapterFlag = false;
        HHSnmpCmdAdapter snmpAdapter = null;
        if (this.snmpAdapter != null) {
            adapterFlag = true;
            snmpAdapter = this.snmpAdapter;
        }

        try {
            if (!adapterFlag) {
                // An adapter is obtained here only when none was injected, and the finally block
                // releases exactly this case.
                snmpAdapter = ConfigCMD.getAdapter(node);
            }

            // Each row comes back as a map keyed by the names in attrs plus "interfaceIndex", and
            // the matching loop below relies on that key.
            List<Map> networks = snmpAdapter.getTable(attrs, oids, false, new String[]{"interfaceIndex"}, new Integer[]{2});

            // Stays null when the device rejects the ifXTable walk, so every row then falls back
            // to ifTable data.
            List<Map> ifxTable = null;
            try {
                //获取更精准的ifName,ifSpeed
                ifxTable = snmpAdapter.getTable(ifXattrs, ifXoids, false, new String[]{"interfaceIndex"}, new Integer[]{2});
            } catch (Throwable er) {
                //忽略Ifx 不兼容的情况。
            }

            List interfaces = new Vector();
            if (networks != null && networks.size() > 0) {
                Map client = null;
                Map other = null;
                String clientMac = null;
                Object timeTick = null;
                // Rows are changed in place and added to interfaces, so clearing networks
                // afterwards leaves the returned maps intact.
                for (int i = 0; i < networks.size(); i++) {

                    client = networks.get(i);

                    String ifName = null;
                    Long speed = null;

                    // Linear scan for the ifX row with the same index, compared as strings. The
                    // first match wins, and a non-numeric speed only leaves speed null.
                    if (ifxTable != null) {
                        for (Map ifxMap : ifxTable) {
                            if (ifxMap.get("interfaceIndex").toString().equals(client.get("interfaceIndex").toString())) {
                                try {
                                    if (ifxMap.get("name") != null) {
                                        ifName = ifxMap.get("name").toString();
                                    }
                                    if (ifxMap.get("speed") != null) {
                                        speed = Long.valueOf(ifxMap.get("speed").toString());
                                    }
                                } catch (Throwable er) {
                                    //ignore
                                }
                                // Stops at the first matching index, so a duplicate ifX row for
                                // the same index is never read.
                                break;
                            }
                        }
                    }

                    // With no usable ifX name, the index stands in for it: a row with
                    // interfaceIndex 3 and no ifName gets the name "3".
                    if (ifName == null || ifName.equalsIgnoreCase("")) {
                        if (client.get("interfaceIndex") != null) {
                            ifName = client.get("interfaceIndex").toString();
                        } else {
                            ifName = "";
                        }
                    }

                    //过滤掉CPU接口，页面不显示
                    if (ifName != null && ifName.toLowerCase().indexOf("cpu") >= 0) {
                        // The match ignores case, so names such as "CPU0" or "cpu-port" drop the
                        // row before any speed or enum handling.
                        continue;
                    }

                    client.put("name", ifName);

                    timeTick = client.get("updtime");


                    // A positive ifX speed is taken as already in Mbps and stored as is. Otherwise
                    // the ifTable value in bits per second is divided down, so "100000000" becomes
                    // 100, and integer division makes 1500000 become 1. A missing or non-numeric
                    // speedMy throws here and the row is skipped.
                    try {
                        if (speed != null && speed.intValue() > 0) {
                            //已取得的
                            client.put("speed", speed);
                        } else {
                            //从 speedMy (bps) 换算为 Mbps
                            speed = Long.parseLong(client.get("speedMy").toString());
                            client.put("speed", speed / 1000000);
                        }
                    } catch (Throwable er) {
                        //取不到速率的接口不再加入
                        continue;
                    }

                    // Only TimeTicks values are converted; any other type stays in "updtime"
                    // unchanged.
                    if (timeTick != null && timeTick instanceof TimeTicks) {
                        client.put("updtime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
                    }

                    // The map is added before the enum pass, but because the list holds the same
                    // map, the translated values still appear in the returned list.
                    interfaces.add(client);
                    // The same three coded keys are handled on both the table path and the
                    // single-interface path.
                    processEnumsValue(enumsMapping, "interfaceType", client);
                    processEnumsValue(enumsMapping, "operationalStatus", client);
                    processEnumsValue(enumsMapping, "status", client);
                }
                networks.clear();
                networks = null;
            }
            // Returns an empty list when networks is null or empty.
            return interfaces;
        } catch (Exception ex) {
            // Any escaping failure, such as a failed ifTable walk, is logged and reported as null
            // rather than rethrown.
            log.error(ex);
            return null;
        } finally {
            // Injected adapters are never released here, so getInterfaceList's caller keeps its
            // session.
            if (!adapterFlag && snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    /**
     * 组合新的oid使用的实用方法：在每个oid后追加索引
     */
    public static OID[] getNewOID(OID[] oldOIDs, String index) {
        // Builds a parallel array with the index appended to each OID's dotted form and leaves the
        // input array untouched. For example, "1.3.6.1.2.1.2.2.1.2" with index "5" becomes
        // "1.3.6.1.2.1.2.2.1.2.5".
        OID[] newOIDs = new OID[oldOIDs.length];

        for (int i = 0; i < oldOIDs.length; i++) {
            newOIDs[i] = new OID(oldOIDs[i].toString() + "." + index);
        }

        return newOIDs;
    }

    /**
     * A null map or a blank "interfaceIndex" falls back to a full collect and returns a list.
     * Otherwise it returns a single map, or null on failure, which is why the return type is
     * Object.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {

        if (indexes == null) {
            return collect();
        }

        Object if_index = indexes.get("interfaceIndex");

        if (if_index == null || if_index.toString().trim().equals("")) {
            return collect();
        }

        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            // The session opened here is released in the finally block, because getInterfaceInfo
            // never releases the adapter it is given.
            snmpAdapter = ConfigCMD.getAdapter(node);
            return getInterfaceInfo(if_index.toString(), snmpAdapter);
        } catch (Exception ex) {
            log.error(ex);
            return null;
        } finally {
            if (snmpAdapter != null) snmpAdapter.releaseSession();
        }
    }

    /**
     * Reads one interface by index with point gets instead of a table walk and applies the same
     * name, speed, time and enum handling as collect. The caller owns the adapter session. It
     * returns null when no speed can be read and throws if the ifTable get itself fails.
     */
    public Map getInterfaceInfo(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
        Map res = null;

        Map client = snmpAdapter.get(attrs, getNewOID(oids, if_index));
        Map otherInfo = null;

        try {

            // A failed ifX get is swallowed, so devices without that table still yield ifTable
            // data.
            otherInfo = snmpAdapter.get(ifXattrs, getNewOID(ifXoids, if_index));
        } catch (Throwable ex) {
            //忽略Ifx 不兼容的情况。
        }

        Object timeTick = null;
        String ifName = null;
        // Zero means that no ifX speed was found, so an ifX speed of 0 or an unparsable one both
        // fall back to speedMy below.
        Long speed = 0l;
        if (otherInfo != null) {
            if (otherInfo.get("name") != null) {
                ifName = otherInfo.get("name").toString();
            }
            if (otherInfo.get("speed") != null) {
                try {
                    speed = Long.parseLong(otherInfo.get("speed").toString());
                } catch (Throwable ex) {
                }
            }
        }

        // Same fallback as collect: a blank name is replaced by the index string. This path
        // applies no CPU filter.
        if (ifName == null || ifName.equalsIgnoreCase("")) {
            if (client.get("interfaceIndex") != null) {
                ifName = client.get("interfaceIndex").toString();
            } else {
                ifName = "";
            }
        }
        client.put("name", ifName);

        try {
            // For example, an ifX speed of 1000 is stored as 1000, and with no ifX speed a speedMy
            // of "10000000" gives 10. A negative ifX speed is not zero, so it is kept.
            if (speed == 0) {
                //从 speedMy (bps) 换算为 Mbps
                speed = Long.parseLong(client.get("speedMy").toString());
                client.put("speed", speed / 1000000);
            } else {
                client.put("speed", speed);
            }
        } catch (Throwable er) {
            //未取到速率的接口，基本是无效的接口。，不加入了
            return null;
        }

        timeTick = client.get("updtime");

        if (timeTick != null && timeTick instanceof TimeTicks) {
            client.put("updtime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
        }

        // Applied in the same order as in collect, after the map already holds its final name and
        // speed.
        processEnumsValue(enumsMapping, "interfaceType", client);
        processEnumsValue(enumsMapping, "operationalStatus", client);
        processEnumsValue(enumsMapping, "status", client);

        return client;
    }

    /**
     * Copies the recognized keys of one interface map into a new NodeInterface and leaves absent
     * keys unset. interfaceIndex, mtu and speed are parsed from their string forms, while the text
     * fields are cast and must already be strings. The name is copied as is, without the
     * abbreviation that the list form applies.
     */
    public static NodeInterface convertToInterfaceList(Map value) {

        NodeInterface nodeInterface = null;

        nodeInterface = new NodeInterface();

        // A non-numeric index makes the Integer constructor throw NumberFormatException, which
        // reaches the caller.
        if (value.get("interfaceIndex") != null)
            nodeInterface.setInterfaceIndex(new Integer(value.get("interfaceIndex").toString()));
        if (value.get("description") != null) nodeInterface.setDescription((String) value.get("description"));
        if (value.get("name") != null) nodeInterface.setName((String) value.get("name"));

        if (value.get("interfaceType") != null) nodeInterface.setInterfaceType((String) value.get("interfaceType"));
        if (value.get("status") != null) nodeInterface.setStatus((String) value.get("status"));
        if (value.get("operationalStatus") != null)
            nodeInterface.setOperationalStatus((String) value.get("operationalStatus"));
        if (value.get("mtu") != null) nodeInterface.setMtu(new Long(value.get("mtu").toString()));
        if (value.get("speed") != null) nodeInterface.setSpeed(new Long(value.get("speed").toString()));

        if (value.get("macAddress") != null) nodeInterface.setMacAddress((String) value.get("macAddress"));

        return nodeInterface;
    }

    /**
     * Builds one NodeInterface per map with the same field rules as the single-map form. It
     * returns null, not an empty set, for a null or empty list.
     */
    public static Set<NodeInterface> convertToInterfaceList(List<Map> values) {

        if (values == null || values.size() <= 0) {
            return null;
        }
        Set<NodeInterface> interfaces = new HashSet<NodeInterface>();
        NodeInterface nodeInterface = null;

        String name = null;

        for (Map value : values) {
            nodeInterface = new NodeInterface();
            interfaces.add(nodeInterface);
            if (value.get("interfaceIndex") != null)
                nodeInterface.setInterfaceIndex(new Integer(value.get("interfaceIndex").toString()));
            if (value.get("description") != null) nodeInterface.setDescription((String) value.get("description"));
            if (value.get("name") != null) {
                name = (String) value.get("name");

                //兼容性处理
                if (name != null) {
                    // Shortens names, so "GigabitEthernet0/1" becomes "g0/1" and "LAG2" becomes
                    // "l2". replaceAll takes a regex, but these two patterns hold no special
                    // characters.
                    name = name.replaceAll("GigabitEthernet", "g");
                    name = name.replaceAll("LAG", "l");
                }

                nodeInterface.setName(name);
            }

            if (value.get("interfaceType") != null) nodeInterface.setInterfaceType((String) value.get("interfaceType"));
            if (value.get("status") != null) nodeInterface.setStatus((String) value.get("status"));
            if (value.get("operationalStatus") != null)
                nodeInterface.setOperationalStatus((String) value.get("operationalStatus"));
            // A mtu or speed value that is not numeric throws here, which aborts the whole
            // conversion.
            if (value.get("mtu") != null) nodeInterface.setMtu(new Long(value.get("mtu").toString()));
            if (value.get("speed") != null) nodeInterface.setSpeed(new Long(value.get("speed").toString()));

            if (value.get("macAddress") != null) nodeInterface.setMacAddress((String) value.get("macAddress"));
        }

        return interfaces;
    }

    /**
     * Runs collect through a temporary command that wraps the given adapter, so the session stays
     * open for the caller, and then converts the rows. Returns null when collect fails, finds no
     * interfaces, or conversion throws; a conversion exception is logged.
     */
    public static Set<NodeInterface> getInterfaceList(HHSnmpCmdAdapter snmpAdapter) {

        Set<NodeInterface> interfaces = null;
        try {
            List<Map> values = new InterfaceInventoryCommand(snmpAdapter).collect();
            interfaces = InterfaceInventoryCommand.convertToInterfaceList(values);
            // The row list is cleared once converted, since the NodeInterface set keeps copies of
            // the values rather than the maps.
            if (values != null) {
                values.clear();
                values = null;
            }
        } catch (Exception ex) {
            log.error(ex);
        }


        return interfaces;
    }

}
