/*
 * Reads spanning-tree port data over SNMP. collect walks the whole STP port table, while
 * getByIndex, given a non-blank interface index, maps it to a bridge port number and reads only
 * that row. Both paths open an adapter through ConfigCMD, log and return null on failure, and
 * release the session in finally. Every row returned is passed to processEnumsValue together with
 * the forwarding_state code-to-name table built in the static block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * <stp port status>
 */
public class STPPortStatusCommand extends PMCollectCMD
{

    private static Logger log = Logger.getLogger(STPPortStatusCommand.class);
    
    /**
     * These names pair by position with oids, so reordering one array without the other mislabels
     * the columns.
     */
    private static String[] attrs =
        {
            "forwarding_state", "designated_bridge", "designated_cost", "designated_port", "path_cost"
        };
    
    /**
     * Columns of the standard BRIDGE-MIB dot1dStpPortTable: port state, designated bridge,
     * designated cost, designated port and path cost.
     */
    private OID[] oids =
        {
            new OID("1.3.6.1.2.1.17.2.15.1.3"), new OID("1.3.6.1.2.1.17.2.15.1.8"),
            new OID("1.3.6.1.2.1.17.2.15.1.7"), new OID("1.3.6.1.2.1.17.2.15.1.9"),
            new OID("1.3.6.1.2.1.17.2.15.1.5")
        };
    
    private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
    
    /**
     * Codes 1 to 6 are the dot1dStpPortState values, and codes outside this table have no name
     * here.
     */
    static
    {
        Map m = new HashMap();
        m.put("1", "Disabled");
        m.put("2", "Blocking");
        m.put("3", "Listening");
        m.put("4", "Learning");
        m.put("5", "Forwarding");
        m.put("6", "Broken");
        enumsMapping.put("forwarding_state", m);
    }

    public STPPortStatusCommand(NodeInfo _node)
    {
        super(_node);
    }

    public Object collect()
    {
        if (node.isSimulator())
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception ex)
            {

            }
            // Simulated nodes return no rows after a 500 ms delay: the simulator holds no STP
            // data.
            return null;
        }

        node.getIpAddress();
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            
            // Rows come back keyed under the index name "ifIndex".
            List<Map> value = snmpAdapter.getTable(attrs, oids, new String[]
                { "ifIndex" }, new Integer[]
                { 2 }, null);

            if (value != null)
            {
                for (Map m : value)
                {
                    processEnumsValue(enumsMapping, "forwarding_state", m);
                }
            }

            return value;
        }
        catch (Exception e)
        {
            log.error(e);
            return null;
        }
        finally
        {
            if (snmpAdapter != null)
                snmpAdapter.releaseSession();
        }

    }

    public Object getByIndex(Map indexes, List<String> attrs)
    {
        if (indexes == null)
        {
            return collect();
        }

        Object if_index = indexes.get(INTERFACE_INDEX);
        // A missing or whitespace-only index falls back to the full table walk.
        if (if_index == null || if_index.toString().trim().equals(""))
        {
            return collect();
        }
        else
        {
            HHSnmpCmdAdapter snmpAdapter = null;
            try
            {
                // One adapter session serves both the port lookup and the single-row get in
                // getPortStatusInfo, and is released after both.
                snmpAdapter = ConfigCMD.getAdapter(node);
                return getPortStatusInfo(if_index.toString(), snmpAdapter);
            }
            catch (Exception e)
            {
                log.error(e);
                return null;
            }
            finally
            {
                if (snmpAdapter != null)
                    snmpAdapter.releaseSession();
            }
        }
    }

    private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception
    {
        Map res = null;

        Integer portID = null;
        try
        {
            // Port lookup failures are swallowed, so the single-row read still proceeds using the
            // interface index.
            portID = getPortID(if_index, snmpAdapter);
        }
        catch (Exception ex)
        {
        }

        // Each column OID gets the bridge port number appended; the interface index is used only
        // when no bridge port matches it.
        Map info = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index));

        processEnumsValue(enumsMapping, "forwarding_state", info);

        // port_id is added only when the interface index was resolved to a bridge port.
        if (portID != null)
            info.put("port_id", portID.toString());
        return info;
    }

    /**
     * Walks the base port column 1.3.6.1.2.1.17.1.4.1.2, whose rows hold an interface index under
     * "ifIndex" and the row index under "port_id". Returns the port_id of the first row whose
     * ifIndex equals if_index, or null if none does.
     */
    private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception{
        Map res = null;
        
        List<Map> value = snmpAdapter.getTable(new String[]{"ifIndex"}, new OID[]{new OID("1.3.6.1.2.1.17.1.4.1.2")}, new String[]{"port_id"}, new Integer[]{2}, null);
        if(value!=null){
            for(Map m:value){
                if(if_index.equals(m.get("ifIndex"))){
                    return (Integer)m.get("port_id");
                }
            }
        }

        return null;
    }
}
