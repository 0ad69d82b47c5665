/*
 * Reads a device's ENTITY-MIB inventory through an SNMP adapter that the caller supplies. collect
 * first walks two columns, the physical class and the serial number, to choose one entity index.
 * It then fetches the seven attributes in attrs for that index with a single get. collect never
 * releases the adapter's session, so releasing it is left to whoever passed the adapter in.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Inventory of the physical entity (ENTITY-MIB), preferring the chassis entry.
 */ 
public class InventoryOfEntityCommand {
	private static Logger log = Logger.getLogger(InventoryOfEntityCommand.class);


	/**
	 * Result keys, paired by position with the column OIDs in oids; the two arrays must keep the
	 * same length and order.
	 */
	private static String[] attrs = {"entPhysicalClass","hwVersion","swVersion","fwVersion", "serial", "vendor", "model"};
	private OID[] oids = { new OID("1.3.6.1.2.1.47.1.1.1.1.5"), new OID("1.3.6.1.2.1.47.1.1.1.1.8"), new OID("1.3.6.1.2.1.47.1.1.1.1.10"),
			new OID("1.3.6.1.2.1.47.1.1.1.1.9"), new OID("1.3.6.1.2.1.47.1.1.1.1.11"), new OID("1.3.6.1.2.1.47.1.1.1.1.12"),
			new OID("1.3.6.1.2.1.47.1.1.1.1.13") };


	HHSnmpCmdAdapter snmpAdapter = null;
	public InventoryOfEntityCommand(HHSnmpCmdAdapter snmpAdapter) {
		super();
		this.snmpAdapter = snmpAdapter;
	}

	public Map collect() {
		Map res = null;
		try {
			String entPhysicalClass = null;
			boolean found = false;
			Map entityMap = null;
			Integer index = null;
			OID[] newOIDs = null;
			String serial = null;
			List<Map> values = snmpAdapter.getTable(new String[] { "entPhysicalClass","serial"}, 
					new OID[]{new OID("1.3.6.1.2.1.47.1.1.1.1.5"),new OID("1.3.6.1.2.1.47.1.1.1.1.11")},new String[]{"index"},
					new Integer[] { 2});
			// Fallback: last entity that reports a serial number
			Integer backIndex = null;
			if(values != null && values.size() > 0) {
				Iterator iterator = values.iterator();
				Map m = null;
				while(iterator.hasNext()) {
					m = (Map) iterator.next();
					entPhysicalClass = (String) m.remove("entPhysicalClass");
					serial = (String)m.remove("serial");
					System.out.println("s="+serial+"----- phyClass="+entPhysicalClass);
					if(serial != null && !serial.trim().equals("")) {
						// This is overwritten on every row with a non-blank serial, so the
						// fallback is the last such entity in walk order.
						backIndex = (Integer) m.get("index");
						
					}
					// entPhysicalClass 3 = chassis
					if (entPhysicalClass.equals("3")) {
						// For example, rows (1, class 10, serial "A") and (5, class 3, serial "")
						// pick index 5; with no class-3 row, rows 1 and 7 that both have serials
						// pick 7 through backIndex.
						index = (Integer) m.remove("index");
						break;
					}
				}
			}
			if (index == null) index = backIndex;
			// An empty walk, or one with no chassis and no serial anywhere, gives null.
			if (index == null) return null;
			return snmpAdapter.get(attrs,ConfigCMD.getNewOIDWithIndex(oids, index + ""));
		} catch (Exception e) {
			// Any failure in the walk or the get is only logged, and collect then returns null
			// through res.
			log.error(e);
		}
		return res;
	}

}
