/*
 * Finds one entity row on an open SNMP session and reads that row's versions, serial, vendor and
 * model. It walks the physical-class column, takes the index of the first row whose class matches
 * one of two accepted values, and then issues one get for seven columns at that index. The caller
 * owns the session, and this class does not close it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Collect Inventory of entity for SMI_2_1 device
 *
 */
public class InventoryOfEntityCommand{
	
	private static Logger log = Logger.getLogger(InventoryOfEntityCommand.class);
	
	/**
	 * Paired with oids by position. The OID order is not ascending, so the position in the array,
	 * not the OID numbering, decides which name each value gets.
	 */
	private static String[] attrs = {"entPhysicalClass", "hwVersion", "swVersion", "fwVersion", "serial", "vendor", "model"};
	private OID[] oids = {              
		new OID("1.3.6.1.2.1.47.1.1.1.1.5"),
		new OID("1.3.6.1.2.1.47.1.1.1.1.8"),
		new OID("1.3.6.1.2.1.47.1.1.1.1.10"),			
		new OID("1.3.6.1.2.1.47.1.1.1.1.9"),
		new OID("1.3.6.1.2.1.47.1.1.1.1.11"),
		new OID("1.3.6.1.2.1.47.1.1.1.1.12"),
		new OID("1.3.6.1.2.1.47.1.1.1.1.13")
	};
		
	HHSnmpCmdAdapter snmpAdapter = null;

	public InventoryOfEntityCommand(HHSnmpCmdAdapter snmpAdapter) {
		this.snmpAdapter = snmpAdapter;	
	}

	public Map collect() {
		Map res = null;		
		try {
			String entPhysicalClass = null;
			boolean found = false;
			Map attrMap = null;
						
			Integer index = null;
			OID[] newOIDs = null;
			
			List<Map> values = snmpAdapter.getTable(
					new String[] { "entPhysicalClass" },
					new OID[] { new OID("1.3.6.1.2.1.47.1.1.1.1.5") },
					new String[] { "index" }, new Integer[] {2});										
			if(values!=null && values.size()>0){
				for(Map m: values){
					entPhysicalClass = (String)m.remove("entPhysicalClass");
					if(entPhysicalClass.equals("1953701928") || entPhysicalClass.equals("3")){
						index = (Integer)m.remove("index");
						break;
					}						
				}				
			}			

			// No matching row yields null. Any exception in the walk or in the get is logged and
			// also yields null.
			if(index==null)
				return null;			
			
			res = snmpAdapter.get(attrs, ConfigCMD.getNewOIDWithIndex(oids, ""+index));
			
		} catch (Exception e) {
			log.error(e);
			return null;
		}
		
		return res;
	}
	

	
	
}
