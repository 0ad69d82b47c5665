/*
 * Base for performance collection commands bound to one node. Subclasses implement collect and
 * getByIndex and may override the empty setParameter. The static helpers turn MAC addresses into
 * dotted-decimal OID suffixes, append indexes to OIDs, and translate raw values through enum
 * mapping tables.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;

public abstract class PMCollectCMD {
	protected NodeInfo node;
	
	public static String AP_MAC = "AP_MAC";
	public static String CLIENT_MAC = "CLIENT_MAC";
	public static String INTERFACE_INDEX = "INTERFACE_INDEX";
	public static String RADIO_INDEX = "RADIO_INDEX";
	public static String VAP_INDEX = "VAP_INDEX";
	
	public PMCollectCMD(NodeInfo node) {
		this.node = node;
	}
	
	public void setParameter(Object para) {
	}
	public abstract Object collect();
	
	public abstract Object getByIndex(Map valueMap, List<String> keyIndexList);
	
	public static String getMacIndex(String macAddress) {
		// The colon-separated form is tried first, then the hyphen-separated form; input that does
		// not split into six parts yields an empty string. For "00:1A:2B:3C:4D:5E" the result is
		// ".0.26.43.60.77.94", and a part that is not hex makes parseInt throw
		// NumberFormatException.
		String[] mac = macAddress.split(":");
		if(mac == null || mac.length != 6) {
			mac = macAddress.split("-");
		}
		if(mac != null && mac.length == 6) {
			return ("."+Integer.parseInt(mac[0], 16)+"."+Integer.parseInt(mac[1], 16)+"."+Integer.parseInt(mac[2], 16)+"."+
					Integer.parseInt(mac[3], 16)+"."+Integer.parseInt(mac[4], 16)+"."+Integer.parseInt(mac[5], 16));
		} else {
			return "";
		}
	}
	
	public static OID[] getNewOID(OID[] oldOID, String macAddress) {
		String macIndex = getMacIndex(macAddress);
		OID[] newOIDs = new OID[oldOID.length];
		String newOID = "";
		for(int i=0; i<oldOID.length; i++) {
			newOID = oldOID[i].toString() + "." + macIndex;
			newOIDs[i] = new OID(newOID);
		}
		
		return newOIDs;
	}
	
	public static OID[] getNewOIDWithIndex(OID[] oldOID, String index) {
		OID[] newOIDs = new OID[oldOID.length];
		String newOID = "";
		for(int i=0; i<oldOID.length; i++) {
			newOID = oldOID[i].toString() + "." + index;
			newOIDs[i] = new OID(newOID);
		}
		
		return newOIDs;
	}
	
	public static void processEnumsValue (Map<String, Map> enumsMapping, String key, Map value) {
		if(enumsMapping == null || key == null || value == null) {
			return;
		}
		// The mapping table and the value map are both looked up with the same key. If the table,
		// the raw value or its translation is missing, the value map is left unchanged.
		Map mapping = enumsMapping.get(key);
		if(mapping == null) {
			return;
		}
		
		Object oldValue = value.get(key);
		if(oldValue == null) {
			return;
		}
		Object newValue = mapping.get(oldValue);
		if(newValue == null) {
			return;
		}
		value.put(key, newValue);
	}
	
	public static void processEnumsValue (Map<String, Map<String,String>> enumsMapping, String key, Map value, String valueKey) {
		if(enumsMapping == null || key == null || value == null) {
			return;
		}
		Map mapping = enumsMapping.get(key);
		if(mapping == null) {
			return;
		}
		
		Object oldValue = value.get(valueKey);
		if(oldValue == null) {
			return;
		}
		// The table is chosen by key, but the value is read and written under valueKey, and the
		// raw value is matched by its string form.
		Object newValue = mapping.get(oldValue.toString());
		if(newValue != null) {
			value.put(valueKey, newValue);
		}else{
			//no mapping found: fall back to a displayable form of the raw value
			if(key.equals("acAuthenType1"))
				value.put(valueKey, oldValue.toString().toUpperCase());
			else if(valueKey.equals("channel")){
				// A channel value of 6 with no mapping becomes "ch6"; for other keys an unmapped
				// value stays as it was.
				value.put(valueKey, "ch"+ oldValue);
			}
		}
	}
	
	public Long getTraffic(){
		 Date now = new Date();   
	        int year = now.getYear();   
	        int month = now.getMonth();
	        int day = now.getDay();
	        int hour = now.getHours();
	        int minute = now.getMinutes(); 
	        int seconds = now.getSeconds(); 
	        System.out.println(",year:" + year + ",month:" + month + ",day:" + day
	        		+ ",hour:" + hour + ",m:"+ minute + ",s:" + seconds);
	        Long l = new Long(year*10*20*20*20*20+month*10*10*10*10+day*5*5*5 + hour*10*10 + minute*10 + seconds*1);
	        return l;
	}
	
	
	
}
