/*
 * Reads the LLDP neighbours a switch reports over SNMP and returns them as a list of row maps, one
 * per neighbour; getAll is the only method with behaviour. getAll fetches the remote-system table
 * (attrs/oids) and the management-address table (attrs2/oids2) in one session. For each neighbour
 * it strips "remoteIndex" and merges in the first address row found by getRemoteManInfo, which
 * decodes subtype and address from the row index. The subtype codes are then passed with their
 * label tables to PMCollectCMD.processEnumsValue.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class LLDPRemoteCommand  extends ConfigCMD
{
    private static Logger log = Logger.getLogger(LLDPRemoteCommand.class);
    
    /**
     * Matched by position with oids. These names become the keys of each returned row.
     */
    public static String[] attrs = new String[]{
            "ChassisIdSubtype",//1.0.8802.1.1.2.1.4.1.1.4
            "ChassisId",        //1.0.8802.1.1.2.1.4.1.1.5
            "PortIdSubtype",    //1.0.8802.1.1.2.1.4.1.1.6
            "PortId",    //1.0.8802.1.1.2.1.4.1.1.7
            "SysName",    //1.0.8802.1.1.2.1.4.1.1.9
    };
    private static OID[] oids = new OID[]{
            new OID("1.0.8802.1.1.2.1.4.1.1.4"),
            new OID("1.0.8802.1.1.2.1.4.1.1.5"),
            new OID("1.0.8802.1.1.2.1.4.1.1.6"),
            new OID("1.0.8802.1.1.2.1.4.1.1.7"),
            new OID("1.0.8802.1.1.2.1.4.1.1.9"),
        };
    
    /**
     * Only the subtype column is requested from the address table; the address itself is recovered
     * from the row index in getRemoteManInfo.
     */
    public static String[] attrs2 = new String[]{
        "ManAddrIfSubtype",//1.0.8802.1.1.2.1.4.2.1.3
    };
    private static OID[] oids2 = new OID[]{
            new OID("1.0.8802.1.1.2.1.4.2.1.3"),
        };
    
    /**
     * Code-to-label tables keyed by the row field they translate. The "ManAddrSubtype" key matches
     * the field that getRemoteManInfo adds.
     */
    private static Map<String,Map> enumsMapping = new HashMap<String,Map>();
    static
    {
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
    
    public LLDPRemoteCommand (NodeInfo node)
    {
        super(node);
    }

    @Override
    public Object create (Object parameter) throws Exception
    {
        return null;
    }

    @Override
    public Object delete (Object parameter) throws Exception
    {
        return null;
    }

    @Override
    public Object get (Object parameter) throws Exception
    {
        return null;
    }

    @Override
    public Object getAll () throws Exception
    {
        // A null node is rejected before any session is opened.
        if(node == null)
        {
            throw new Exception("Device does not exist in system");
        }
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = getAdapter(node);
            List<Map> table = snmpAdapter.getTable(attrs, oids, new String[]
            {
                "remoteIndex"
            },new Integer[]{0x100});
            List<Map> table2 = null;
            try
            {
                table2 = snmpAdapter.getTable(attrs2, oids2, new String[]
                {
                    "remoteIndex"
                },new Integer[]{0x100});
            }
            catch(Exception ex){}
            String remoteIndex = null;
            Map manAddrInfo = null;
            if(table != null)
            {
                for(Map m : table)
                {
                    // remove takes the index out of the returned row while keeping its value for
                    // the address lookup.
                    remoteIndex = (String) m.remove("remoteIndex");
                    if(table2 != null)
                    {
                        // Each neighbour is matched against every address row, so table2 is
                        // scanned once per row of table.
                        manAddrInfo = getRemoteManInfo(remoteIndex,table2);
                        if(manAddrInfo != null)
                        {
                            m.putAll(manAddrInfo);
                        }
                    }
                    PMCollectCMD.processEnumsValue( enumsMapping, "ChassisIdSubtype", m);
                    PMCollectCMD.processEnumsValue( enumsMapping, "PortIdSubtype", m);
                    // ManAddrSubtype is present only when an address row matched.
                    PMCollectCMD.processEnumsValue( enumsMapping, "ManAddrSubtype", m);
                }
            }
            return table;
        }
        catch(Exception ex)
        {
            // Errors are logged, not rethrown, so callers get null for a failed read; the session
            // is still released in finally.
            log.error(ex);
        }
        finally
        {
            if(snmpAdapter != null)
            {
                snmpAdapter.releaseSession();
            }
        }
        return null;
    }

    @Override
    public Object set (Object parameter) throws Exception
    {
        return null;
    }
    
    /**
     * Returns the first address row that belongs to the neighbour index, decoded into
     * ManAddrSubtype and ManAddr, or null when nothing matches or the list is null.
     */
    private Map getRemoteManInfo(String index,List<Map> remoteMans)
    {
        if(remoteMans != null)
        {
            String remoteIndex = null;
            for(Map m : remoteMans)
            {
                // get() leaves the index in the shared rows, so every neighbour can be matched
                // against them.
                remoteIndex = (String) m.get("remoteIndex");
                // The trailing dot in the prefix stops neighbour "1" from matching rows of
                // neighbour "10".
                if(remoteIndex != null && remoteIndex.startsWith(index + "."))
                {
                    Map map = new HashMap<>();
                    remoteIndex = remoteIndex.substring(index.length() + 1);
                    String ManAddrSubtype = remoteIndex.substring(0,remoteIndex.indexOf("."));
                    String ManAddr = remoteIndex.substring(remoteIndex.indexOf("."));
                    if(ManAddrSubtype.equals("1"))
                    {
                        String[] ipv4 = ManAddr.split("\\.");
                        if(ipv4.length >= 4)
                        {
                            ManAddr = ipv4[ipv4.length - 4] + "." + ipv4[ipv4.length - 3] + "." + ipv4[ipv4.length - 2] + "." + ipv4[ipv4.length - 1];
                        }
                    }
                    map = new HashMap<>();
                    map.put("ManAddrSubtype", ManAddrSubtype);
                    map.put("ManAddr", ManAddr);
                    return map;
                }
            }
        }
        return null;
    }
}
