/*
 * Ad hoc client collector whose collect always returns null, with getByIndex just delegating to
 * it. getNewOID builds per-index OIDs by appending a dot and the index to each base OID, leaving
 * the input array unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class AdHocClientCommand extends PMCollectCMD {
	
	private static Logger log = Logger.getLogger(AdHocClientCommand.class);
	
	public AdHocClientCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map> collect() {
		
		return null;
	}
	
    public static OID[] getNewOID(OID[] oldOIDs,String index){
    	OID[] newOIDs = new OID[oldOIDs.length];
    	for (int i = 0; i < oldOIDs.length; i++) {
			newOIDs[i]= new OID(oldOIDs[i].toString()+"."+index);
		}
    	return newOIDs;
    }
    
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}	
}
