/*
 * Collects per-VAP packet and byte counters, keyed by SSID. It walks the traffic table indexed by
 * radio interface and VAP id. For each row it then fetches the SSID and enabled flag at the same
 * index pair. A failed SSID lookup skips only that row, while a failure outside the loop gives a
 * null result.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class APNetworkTrafficCommand extends PMCollectCMD{
	
	private static Logger log = Logger.getLogger(APNetworkTrafficCommand.class);
	/**
	 * Names pair with oids by position; each table row holds these four counters plus the two
	 * index names passed to getTable.
	 */
	private static String[] attrs = { 
		"VAPWLANPktsRecvd",
	    "VAPWLANBytesRecvd",
	    "VAPWLANPktsTransmitted",
	    "VAPWLANBytesTransmitted"
	   };

	  private OID[] oids = { 
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.5"),
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.4"),
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.3"),
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.2")
	  };
	  
	  public APNetworkTrafficCommand(NodeInfo node)
	  {
	    super(node);
	  }
	  
	  public Map collect()
	  {
	    this.node.getIpAddress();
	    Map res = null;
	    HHSnmpCmdAdapter snmpAdapter = null;
	    try{
	      snmpAdapter = ConfigCMD.getAdapter(node);
	      Integer[] indexTypes = new Integer[]{new Integer(2), new Integer(2)};
	      List traffics = snmpAdapter.getTable(attrs, oids, new String[]{"APRadioInterface", "VAPId"}, indexTypes);
	      if (traffics == null || traffics.size() <=0){
	    	  return null;
	      }else{
	    	  res = new HashMap();
	    	  Map m = null;
	    	 //SSID and enabled flag of a VAP, indexed by radio index and VAP id.
	    	  final String SSID_OID = "1.3.6.1.4.1.4526.100.7.10.3.1.1.4";
	    	  final String SSID_ENABLED_OID = "1.3.6.1.4.1.4526.100.7.10.3.1.1.3";
	    	  for(int i=0;i<traffics.size();i++) {
	    		  m = (Map)traffics.get(i);
	    		  // get keeps APRadioInterface in the stored row while VAPId is removed. A row
	    		  // missing either index throws outside the inner try, so the whole result becomes
	    		  // null.
	    		  String radionIndex = m.get("APRadioInterface").toString();
	    		  String vapIndex = m.remove("VAPId").toString();
	    		  try {
	    			  // The suffix is radio then VAP; for example radio 1, VAP 3 reads
	    			  // ...3.1.1.4.1.3 and ...3.1.1.3.1.3.
	    			  Map ssidMap = snmpAdapter.get(new String[]{"VAPSSID","VAPENABLED"},new OID[]{new OID(SSID_OID+"."+radionIndex+"."+vapIndex),new OID(SSID_ENABLED_OID+"."+radionIndex+"."+vapIndex)});
	    			  if (ssidMap != null) {
	    				  // The row is stored under the SSID without checking VAPENABLED; rows
	    				  // with the same SSID overwrite one another, and a null SSID becomes a
	    				  // null key.
	    				  res.put(ssidMap.get("VAPSSID"),m);
	    			  }
	    		  }catch(Exception ex){
	    			  log.error(ex);
				   }
			 }
	      }
	      // Can be an empty map when every SSID lookup failed or returned null.
	      return res;
		 }
	    catch (Exception e)
	    {
	      log.error(e);
		 }
	    finally
	    {
	      if (snmpAdapter != null) snmpAdapter.releaseSession();
		 }
	    
	    return null;
	  
	  }


	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		// Always null; lookups by index are not supported here.
		return null;
	}
}
