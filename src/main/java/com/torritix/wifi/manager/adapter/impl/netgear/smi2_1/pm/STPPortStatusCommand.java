/*
 * Reads spanning-tree port status from a switch over SNMP, either as the whole table or as one
 * port. The attrs names and oids columns are paired by position, and enumsMapping turns the
 * numeric forwarding_state codes into labels. A single-port request first translates the interface
 * index into a bridge port number from a second table, then fetches one row by that port. Every
 * path that obtains an adapter releases its session in a finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class STPPortStatusCommand extends PMCollectCMD {
    private static Logger log = Logger.getLogger(STPPortStatusCommand.class);
    
    /**
     * Column names in the same order as oids; reordering either array without the other mislabels
     * the values.
     */
    private static String[] attrs={"forwarding_state","designated_bridge","designated_cost","designated_port","path_cost"
    };
    
    private OID[] oids=new OID[]{
            new OID("1.3.6.1.2.1.17.2.15.1.3"),
            new OID("1.3.6.1.2.1.17.2.15.1.8"),//designatedBridge
            new OID("1.3.6.1.2.1.17.2.15.1.7"),//designatedCost
            new OID("1.3.6.1.2.1.17.2.15.1.9"),//designatedPort
            new OID("1.3.6.1.2.1.17.2.15.1.5")};//pathCost
    
    private static Map<String,Map> enumsMapping=new HashMap<String,Map>();
    
    static{
    	// Codes are keyed as the strings "1" to "6"; a code outside this set has no label here.
    	Map m=new HashMap();
    	m.put("1", "Disabled");
    	m.put("2", "Blocking");
    	m.put("3", "Listening");
    	m.put("4", "Learning");
    	m.put("5", "Forwarding");
    	m.put("6", "Broken");
    	enumsMapping.put("forwarding_state",m);
    }
    
    
    public STPPortStatusCommand(NodeInfo node) {
        super(node);
    }
    
    @Override
    public Object collect() {
        //模拟
        if (node.isSimulator()) {
            try {
                // Waits half a second before returning nothing, without touching SNMP; an
                // interrupt is ignored.
                Thread.sleep(500);
            } catch (Exception e) {
            }
            // Simulated nodes return no rows: the simulator holds no STP data.
            return null;
        }
        String ip = node.getIpAddress();
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Returns the list of row maps after relabeling forwarding_state in each; a null table
            // is returned as null.
            List<Map> value=snmpAdapter.getTable(attrs, oids, new String[]{"ifIndex"}, new Integer[]{2}, null);
            if(value!=null)
            	for(Map m : value){
            		processEnumsValue(enumsMapping, "forwarding_state", m);
            	}
            return value;
        } catch (Exception e) {
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }
    
    
    public Object getByIndex(Map indexes, List<String> attrs) {
        // Without a usable interface index the call falls back to the full table, which opens its
        // own adapter.
        if (indexes == null)
            return collect();
        Object if_index = indexes.get(INTERFACE_INDEX);
        if (if_index == null || if_index.toString().trim().equals(""))
            return collect();
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            return getPortStatusInfo(if_index.toString(),snmpAdapter);
        } catch (Exception e) {
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }
    
    private Map getPortStatusInfo(String if_index,HHSnmpCmdAdapter snmpAdapter) throws Exception{
    	Map res=null;
    	// A failed port lookup is swallowed, leaving portID null so the interface index is used as
    	// the OID suffix instead.
    	Integer portID=null;
    	try{
	    	portID=getPortID(if_index, snmpAdapter);
    	}catch(Exception e){}
    	// Fetches one row by appending the bridge port (or the interface index if unknown) to every column OID.
    	Map info=snmpAdapter.get(attrs, getNewOIDWithIndex(oids, portID!=null?portID.toString():if_index));
    	processEnumsValue(enumsMapping, "forwarding_state", info);
    	// For example, interface 12 mapped to port 3 queries suffix 3 and adds port_id "3"; with
    	// no mapping it queries suffix 12 and adds no port_id.
    	if(portID!=null)
    		info.put("port_id", portID.toString());
    	return info;
    }
    
    private Integer getPortID(String if_index,HHSnmpCmdAdapter snmpAdapter) throws Exception{
    		Map res=null;
	    	// Scans the whole port-to-interface table on each call and returns the port_id of the
	    	// first row whose ifIndex equals the given string; null if the table is null or
	    	// nothing matches.
	    	List<Map> value=snmpAdapter.getTable(new String[]{"ifIndex"}, new OID[]{new OID("1.3.6.1.2.1.17.1.4.1.2")}, new String[]{"port_id"}, new Integer[]{2}, null);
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
