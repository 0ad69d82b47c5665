/*
 * Reports per-port spanning-tree state from SNMP table columns. collect walks the whole table.
 * getByIndex, given an interface index, reads one row. It first maps the interface index to a
 * bridge port number through the BRIDGE-MIB port table and falls back to the interface index when
 * that lookup fails. In both paths the numeric "forwarding_state" is replaced by a label from
 * enumsMapping. Simulated nodes wait half a second and get null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class STPPortStatusCommand extends PMCollectCMD {
	
	private static Logger log = Logger.getLogger(STPPortStatusCommand.class);
	
	/**
	 * Each name labels the column at the same position in oids, so the two arrays must stay in the
	 * same order and length.
	 */
	private static String[] attrs={"forwarding_state","designated_bridge","designated_cost","designated_port","path_cost","port_id"};
	/**
	 * Column OIDs without a row index. getTable walks them as a table, and getNewOIDWithIndex
	 * appends a row index for a single-row get.
	 */
	private OID[] oids={				
			new OID(
		      "1.3.6.1.4.1.4526.10.1.2.15.9.1.5"), 
		 	new OID(
			  "1.3.6.1.4.1.4526.10.1.2.15.9.1.9"),
		 	new OID(
		      "1.3.6.1.4.1.4526.10.1.2.15.9.1.10"),
		 	new OID(
		      "1.3.6.1.4.1.4526.10.1.2.15.9.1.11"),
		 	new OID(
		      "1.3.6.1.4.1.4526.10.1.2.15.9.1.7"),
		 	new OID(
		      "1.3.6.1.4.1.4526.10.1.2.15.9.1.6")
		 	};
	/**
	 * Maps attribute name to a table of numeric code strings and labels. Only "forwarding_state"
	 * is mapped; for example, code "3" becomes "Forwarding".
	 */
	private static Map<String,Map> enumsMapping = new HashMap<String,Map>();
	static{
		Map m = new HashMap();
		m.put("1", "Discarding");
		m.put("2", "Learning");
		m.put("3", "Forwarding");
		m.put("4", "Disabled");
		m.put("5", "Manual Forwarding");
		m.put("6", "Not Participate");
		enumsMapping.put("forwarding_state", m);
	};
		
	public STPPortStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect(){
		if(node.isSimulator()){
			try{
				Thread.sleep(500);
			}catch(Exception e){}
			// Simulated nodes are delayed half a second and given no rows: the simulator holds no
			// STP data.
			return null;
			
		}
		String ip=node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> value = snmpAdapter.getTable(attrs,oids, new String[]{"ifIndex"}, new Integer[]{2},null);
			// Every row gets its forwarding state code replaced by a label. A null table is
			// returned unchanged as null.
			if(value!=null) for(Map m : value) processEnumsValue(enumsMapping,"forwarding_state",m);
			return value;
		}catch(Exception e){
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter != null)
				snmpAdapter.releaseSession();			
		}
	}
	
	public Object getByIndex(Map indexes, List<String> attrs)   {
		if(indexes==null) return this.collect();
		Object if_index = indexes.get(INTERFACE_INDEX);
		// Without a usable interface index, the call falls back to reading the whole table.
		if(if_index==null||if_index.toString().trim().equals("")) return this.collect();
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			return getPortStatusInfo(if_index.toString(),snmpAdapter);
		}catch(Exception e){
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}
	
	private Map getPortStatusInfo(String if_index,HHSnmpCmdAdapter snmpAdapter)throws Exception {
		Map res = null;
			Integer portID = null;
			// If the port lookup throws or finds nothing, portID stays null and the interface
			// index itself is used as the row index.
			try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
			// For example, interface index "10" that maps to bridge port 3 reads the row of each
			// column at index 3.
			Map info = snmpAdapter.get(attrs,getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index));
			//把枚举值替换成字符串形式
			processEnumsValue(enumsMapping,"forwarding_state",info);
			//获取端口号
			if (portID != null) info.put("port_id", portID.toString());		
			return info;
	}
	
	private Integer getPortID(String if_index,HHSnmpCmdAdapter snmpAdapter)throws Exception {
		Map res = null;
			// Walks BRIDGE-MIB dot1dBasePortIfIndex, whose rows are keyed by bridge port number
			// and hold an interface index. Each row map carries that value as "ifIndex" and the
			// row index as "port_id".
			List<Map> value = snmpAdapter.getTable(new String[]{"ifIndex"},new OID[]{new OID("1.3.6.1.2.1.17.1.4.1.2")},new String[]{"port_id"}, new Integer[]{2},null);
			if(value!=null) for(Map m : value)
			{
				// Returns the first bridge port whose stored interface index equals the requested
				// one, or null when none match.
				if(if_index.equals(m.get("ifIndex"))) return (Integer)m.get("port_id");
			}	
			return null;				
	}
}
