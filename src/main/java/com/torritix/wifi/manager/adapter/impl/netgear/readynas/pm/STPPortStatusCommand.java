/*
 * Reads spanning-tree port status from a device over SNMP, either as a full table through collect
 * or as one port's values through getByIndex. Both paths get an adapter from ConfigCMD, release
 * its session in a finally block, log any exception and return null on failure. Before a row is
 * returned, its raw forwarding_state number is replaced with a label from the static enumsMapping.
 * For a single port, getByIndex falls back to collect when no interface index is given. Otherwise
 * it maps the interface index to a bridge port number through getPortID and reads the six columns
 * at that index.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class STPPortStatusCommand extends PMCollectCMD
{
    private static Logger log = Logger.getLogger(STPPortStatusCommand.class);

    /**
     * Position i names the value read from oids[i], so the two arrays must keep the same length
     * and order.
     */
    private static String[] attrs = {
                                     "forwarding_state",
                                     "designated_bridge",
                                     "designated_cost",
                                     "designated_port",
                                     "path_cost",
                                     "port_id"
                                     };

    
    private OID[] oids = {
                          // dot1dStpPortState 
                          new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.5"),
                          // dot1dStpPortDesignatedBridge
                          new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.9"),
                          // dot1dStpPortDesignatedCost
                          new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.10"),
                          // dot1dStpPortDesignatedPort
                          new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.11"),
                          // dot1dStpPortPathCost
                          new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.7"),
                          // dot1dStpPort;
                          new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.6")
                         };
    
    
    /**
     * Maps an attribute name to a table from raw value text to label; only forwarding_state is
     * filled.
     */
    private static Map<String, Map> enumsMapping = new HashMap<String,Map>();
    
    static
    {
        Map<String,String> m;
        ///////////////////////////////////////////////////////////////////////
        // for forwarding_state
        ///////////////////////////////////////////////////////////////////////
        m = new HashMap<String,String>();
        // Keys are strings, so a lookup must use the value's text form; for example, "3" gives
        // "Forwarding".
        m.put("1","Discarding");
        m.put("2","Learning");
        m.put("3","Forwarding");
        m.put("4","Disabled");
        m.put("5","Manual Forwarding");
        m.put("6","Not Participate");
        enumsMapping.put("forwarding_state",m);
        ///////////////////////////////////////////////////////////////////////
        
    }

    
    public STPPortStatusCommand(NodeInfo node)
    {
        super(node);

    }
    
    @Override
    public Object collect()
    {
        if(node.isSimulator())
        {
            try
            {
                // Any exception from the sleep, including interruption, is ignored.
                Thread.sleep(500);
            }
            catch(Exception ex) {}
            // The simulator branch waits half a second and then returns no rows: the simulator
            // holds no STP data.
            return null;

        }
        
        String ni_ip = node.getIpAddress();
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // The third argument names the field that carries each row's index; getPortID reads
            // its table the same way.
            List<Map> value = 
                            snmpAdapter.getTable(attrs,oids,new String[] { "ifIndex" }, new Integer[]{2}, null);

            if(value != null)
            {
                for(Map m:value)
                {
                    // Each row in the table gets the same forwarding_state translation.
                    processEnumsValue(enumsMapping,"forwarding_state",m);
                }
            }
            // A null table from the adapter is passed through unchanged.
            return value;
        }
        catch(Exception e)
        {
            log.error(e);
        }
        finally
        {
            if(snmpAdapter != null)
            {
                // The finally block also runs after the return inside the try, so the session is
                // released on every path.
                snmpAdapter.releaseSession();
            }
        }
        return null;
    }

    /**
     * A null map or a blank interface index gives the whole table as a List; otherwise a single
     * Map for that port comes back.
     */
    public Object getByIndex(Map indexes,List<String> attrs)
    {
        if(indexes == null)
        {
            return collect();
        }
        
        Object if_index = indexes.get(PMCollectCMD.INTERFACE_INDEX);
        // A value that is empty after trimming, such as "  ", counts as no index.
        if(if_index == null || if_index.toString().trim().equals(""))
        {
            return collect();
        }
        
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            return getPortStatusInfo(if_index.toString(), snmpAdapter);
        }
        catch(Exception e)
        {
            log.error(e);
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
    
    /**
     * Looks up the bridge port number for the interface and reads every column at that index. If
     * the lookup fails or finds nothing, the interface index itself is used; for example, ifIndex
     * "5" mapped to port 3 reads each column at ".3".
     */
    private Map getPortStatusInfo(String if_index,HHSnmpCmdAdapter snmpAdapter)
            throws Exception
    {
        
        Map res = null;
        
        Integer portID = null;
        // Exceptions are swallowed here so that a failed lookup only triggers the fallback to the
        // interface index.
        try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
        OID[] newOIDs = getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index);
        Map info = snmpAdapter.get(attrs, newOIDs);

        processEnumsValue(enumsMapping,"forwarding_state",info);
        
        // When a port number was found, it overwrites the device's port_id value; otherwise the
        // value as read stays.
        if (portID != null) info.put("port_id", portID.toString());

        return info;
    }
    
    /**
     * Reads the standard BRIDGE-MIB dot1dBasePortIfIndex column; each row holds the interface
     * index and carries the bridge port number as its port_id index. The scan returns the first
     * match.
     */
    private Integer getPortID(String if_index,HHSnmpCmdAdapter snmpAdapter)
            throws Exception
    {
        // dot1dBasePortIfIndex,port_id
        Map res = null;
        List<Map> value = 
                snmpAdapter.getTable(new String[] { "ifIndex" },
                                     new OID[] { new OID("1.3.6.1.2.1.17.1.4.1.2") },
                                     new String[] { "port_id" },new Integer[]{2}, null);
        if(value != null)
        {
            for(Map m:value)
            {
                // A match needs the stored ifIndex to equal the given string; a value of another
                // type never matches.
                if(if_index.equals(m.get("ifIndex")))
                {
                    return (Integer)m.get("port_id");
                }
            }
        }
        // A null result makes the caller fall back to the interface index.
        return null;
    }
    
}
