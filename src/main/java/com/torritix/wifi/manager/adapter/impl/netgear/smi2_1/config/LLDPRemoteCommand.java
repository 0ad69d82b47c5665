/*
 * Reads a device's remote-neighbour table over SNMP and returns one map per neighbour, holding the
 * five attributes in attrs plus, when a match is found, a management address subtype and address.
 * A second table is fetched, and getRemoteManInfo matches its rows to neighbours by index prefix.
 * Each row's subtype codes are then passed with enumsMapping to PMCollectCMD.processEnumsValue.
 * Only getAll does any work; create, delete, get and set return null. The SNMP session opened in
 * getAll is released on every exit path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class LLDPRemoteCommand extends ConfigCMD
{
    private static Logger log = Logger.getLogger(LLDPRemoteCommand.class);
    
    /**
     * Row keys for the first table; entry i is the key for the value read from oids[i], so both
     * arrays must keep the same length and order.
     */
    public static String[] attrs= new String[]{
            "ChassisIdSubtype",
            "ChassisId",
            "PortIdSubtype",
            "PortId",
            "SysName"
        };   
    
    private static OID[] oids = new OID[]{
           new OID("1.0.8802.1.1.2.1.4.1.1.4"),
           new OID("1.0.8802.1.1.2.1.4.1.1.5"),
           new OID("1.0.8802.1.1.2.1.4.1.1.6"),
           new OID("1.0.8802.1.1.2.1.4.1.1.7"),
           new OID("1.0.8802.1.1.2.1.4.1.1.9")
        };
    
    /**
     * Single key for the second table, paired with oids2 by position; getAll never copies this
     * value into a neighbour row, because the management address is taken from each row's index
     * instead.
     */
    public static String[] attrs2= new String[]{
            "ManAddrIfSubtype"
        };   
    
    private static OID[] oids2 = new OID[]{
           new OID("1.0.8802.1.1.2.1.4.2.1.3")
        };
    
    /**
     * Maps a row key to a table from decimal code strings to display names; the three keys stored
     * here are the same names used as row keys, so getAll can look them up directly.
     */
    private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
    
    static
    {
        /**
         * LLDPChassisIDSubtype Enum
         * 
         * chassisComponent(1),
           interfaceAlias(2),
           portComponent(3),
           macAddress(4),
           networkAddress(5),
           interfaceName(6),
           local(7) 
               1 Chassis Component
               2 Interface Alias
               3 Port Component
               4 MAC Address
               5 Network Address
               6 Interface Name
               7 Local
         */
        Map tmpMap = new HashMap();
        tmpMap.put("1", "Chassis Component");
        tmpMap.put("2", "Interface Alias");
        tmpMap.put("3", "Port Component");
        tmpMap.put("4", "MAC Address");
        tmpMap.put("5", "Network Address");
        tmpMap.put("6", "Interface Name");
        tmpMap.put("7", "Local");
        
        enumsMapping.put("ChassisIdSubtype", tmpMap);
        
        /**
         * LLDPPortIDSubtype Enum
         * 
         * interfaceAlias(1),
           portComponent(2),
           macAddress(3),
           networkAddress(4),
           interfaceName(5),
           agentCircuitId(6),
           local(7)
               1 Interface Alias
               2 Port Component
               3 MAC Address
               4 Network Address
               5 Interface Name
               6 Agent CircuitId
               7 Local
         */
        tmpMap = new HashMap();
        tmpMap.put("1", "Interface Alias");
        tmpMap.put("2", "Port Component");
        tmpMap.put("3", "MAC Address");
        tmpMap.put("4", "Network Address");
        tmpMap.put("5", "Interface Name");
        tmpMap.put("6", "Agent CircuitId");
        tmpMap.put("7", "Local");
         enumsMapping.put("PortIdSubtype", tmpMap);
        
        /**
         * LLDPManAddrSubtype Enum
         * 
         * ip(1),
           ip6(2),
           nsap(3),
           hdlc(4),
           bbn1822(5),
           all802(6),
           e163(7),
           e164(8),
           f69(9),
           x121(10),
           ipx(11),
           appleTalk(12),
           decnetIV(13),
           banyanVines(14),
           e164withNsap(15),
           dns(16),
           distinguishedName(17),
           asNumber(18),
           xtpOverIPv4(19),
           xtpOverIPv6(20),
           xtpNativeModeXTP(21),
           fibreChannelWWPN(22),
           fibreChannelWWNN(23),
           gwid(24),
           afi(25),
           reserved(65535)
         */
        tmpMap = new HashMap();
        tmpMap.put("1", "IPv4");
        tmpMap.put("2", "IPv6");
        tmpMap.put("3", "nsap");
        tmpMap.put("4", "hdlc");
        tmpMap.put("5", "bbn1822");
        tmpMap.put("6", "all802");
        tmpMap.put("7", "e163");
        tmpMap.put("8", "e164");
        tmpMap.put("9", "f69");
        tmpMap.put("10", "x121");
        tmpMap.put("11", "ipx");
        tmpMap.put("12", "appleTalk");
        tmpMap.put("13", "decnetIV");
        tmpMap.put("14", "banyanVines");
        tmpMap.put("15", "e164withNsap");
        tmpMap.put("16", "dns");
        tmpMap.put("17", "distinguishedName");
        tmpMap.put("18", "asNumber");
        tmpMap.put("19", "xtpOverIpv4");
        tmpMap.put("20", "xtpOverIpv6");
        tmpMap.put("21", "xtpNativeModeXTP");
        tmpMap.put("22", "fibreChannelWWPN");
        tmpMap.put("23", "fibreChannelWWNN");
        tmpMap.put("24", "gwid");
        tmpMap.put("25", "afi");
        tmpMap.put("65535", "reserved");
        
        enumsMapping.put("ManAddrSubtype", tmpMap);
    }
  

    public LLDPRemoteCommand(NodeInfo node) {
        super(node);
    }
    
    public Object create(Object o) throws Exception {
        return null;
    }

    public Object delete(Object o) throws Exception {
        return null;
    }

    public Object get(Object o) throws Exception {
        return null;
    }

    @SuppressWarnings("unchecked")
    public Object getAll() throws Exception {
        if(node == null){
            throw new Exception("Device does not exist in system");
        }
        
        HHSnmpCmdAdapter adapter = null;
        try{
            adapter = ConfigCMD.getAdapter(node);
           
            // Each returned row carries its table index under remoteIndex, and getAll reads it as
            // a String.
            List<Map> result = adapter.getTable(attrs, oids, new String[]{"remoteIndex"}, new Integer[]{256});
            List<Map> result2 = null;
            // A failure on the management table is ignored, so neighbours are still returned, just
            // without ManAddrSubtype and ManAddr.
            try {
                result2 = adapter.getTable(attrs2, oids2, new String[]{"remoteIndex"}, new Integer[]{256});
            } catch (Exception e) {
                
            }
            
            
            String remoteIndex = null;
            Map remoteManInfo = null;
            
            if(result!=null){
                for(Map remoteInfo: result){
                    // Removing the index keeps it out of the returned row while still keeping it
                    // for the lookup below.
                    remoteIndex = (String)remoteInfo.remove("remoteIndex");
                    
                    if(result2 != null){
                        remoteManInfo = this.getRemoteManInfo(remoteIndex, result2);
                        if(remoteManInfo != null){
                            remoteInfo.putAll(remoteManInfo);
                        }
                    }
                    
                    // These calls also run for rows where no management row matched, so a row may
                    // reach them without a ManAddrSubtype key.
                    PMCollectCMD.processEnumsValue(enumsMapping, "ChassisIdSubtype", remoteInfo);
                    PMCollectCMD.processEnumsValue(enumsMapping, "PortIdSubtype", remoteInfo);
                    PMCollectCMD.processEnumsValue(enumsMapping, "ManAddrSubtype", remoteInfo);
                }
            }
            
            return result;
        }catch(Exception e){
            log.error(e);
            return null;
        }finally{
            if(adapter != null){
                adapter.releaseSession();
            }
        }
    }

    public Object set(Object o) throws Exception {
        return null;
    }
    
    /**
     * Returns the management address from the first row whose index starts with remoteMACIndex
     * followed by a dot, or null when the list is null or nothing matches.
     */
    private Map getRemoteManInfo(String remoteMACIndex, List<Map> remoteManAddrIdfs){
        if(remoteManAddrIdfs != null){
            String remoteIndex = null;
            for(Map tmp: remoteManAddrIdfs){
                remoteIndex = (String)tmp.get("remoteIndex");
                if(remoteIndex != null && remoteIndex.startsWith(remoteMACIndex+".")){
                    // Removing the index from the shared row means that row can never match again,
                    // so each management row is attached to at most one neighbour.
                    tmp.remove("remoteIndex");
                    Map result = new HashMap();
                    
                    // With remoteMACIndex "0.7.2" and index "0.7.2.1.4.192.0.2.5", the remainder
                    // is "1.4.192.0.2.5", so ManAddrSubtype becomes "1" and ManAddr starts as
                    // ".4.192.0.2.5", still carrying its leading dot.
                    remoteIndex = remoteIndex.substring(remoteMACIndex.length()+1);
                    
                    String ManAddrSubtype = remoteIndex.substring(0, remoteIndex.indexOf("."));
                    String ManAddr = remoteIndex.substring(remoteIndex.indexOf("."));
                    
                    /**
                     * subtype =1, keep only the last four octets: .4.203.0.113.10 -> 203.0.113.10
                     */
                    if(ManAddrSubtype.equals("1")){
                        String[] tmpAddr = ManAddr.split("\\.");
                        if(tmpAddr.length >= 4){
                            ManAddr = tmpAddr[tmpAddr.length-4]+"."+tmpAddr[tmpAddr.length-3]+"."+tmpAddr[tmpAddr.length-2]+"."+tmpAddr[tmpAddr.length-1];
                        }
                    }
                    
                    result.put("ManAddrSubtype", ManAddrSubtype);
                    result.put("ManAddr", ManAddr);
                    
                    return result;
                }
            }
        }
        
        return null;
    }
}
