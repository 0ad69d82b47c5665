/*
 * Reports the authenticated-client count for each enabled VAP, keyed by SSID. It walks the VAP
 * table first to get each row's SSID, status and index pair. It then does one get per enabled VAP,
 * with the radio.VAP index as the OID suffix. The result is null when the table is empty or
 * anything outside the per-row loop throws.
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

public class APNetworkClientsCommand extends PMCollectCMD{
	private static Logger log = Logger.getLogger(APNetworkClientsCommand.class);
	/**
	 * Pairs with vapOids by position; the table call also adds radioIndex and VAPId to every row.
	 */
	private static String[] vapAttrs = { 
		"VAPSSID",
		"VAPStatus"
	   };

	  private OID[] vapOids = { 
			  new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.4"),
			  new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.3")
	  };

	  private static String[] attrs = { 
	    "AuthenticatedClients"
	   };

	  private OID[] oids = { 
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.8")/*AuthenticatedClients*/
	  };
	  
	  public APNetworkClientsCommand(NodeInfo node)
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
	      //Get all VAPs and its settings;
	      Integer[] indexTypes = new Integer[]{new Integer(2), new Integer(2)};
	      //Table rows are indexed by radio index and VAP id.
	      List vapSettings = snmpAdapter.getTable(vapAttrs, vapOids, new String[]{"radioIndex", "VAPId"}, indexTypes);
	      // An empty or missing table gives null rather than an empty map.
	      if (vapSettings == null || vapSettings.size() <=0){
	    	  return null;
	      }else{
	    	  res = new HashMap();
	    	  Map m = null;
	    	  Integer radioIndex = null;
	    	  Integer VAPId = null;
	    	  String ssid = null;
	    	  for(int i=0;i<vapSettings.size();i++) {
	    		  m = (Map)vapSettings.get(i);
	    		  // Removing the status keeps it out of the row; a row whose status is null is
	    		  // skipped like a disabled one, and only a trimmed value of "0" counts as
	    		  // disabled.
	    		  String vapStatus = (String)m.remove("VAPStatus");
	    		  //Only collect for enabled vaps.
	    		  if (vapStatus != null && !vapStatus.trim().equals("0")) {
	    			  radioIndex = (Integer)m.remove("radioIndex");
	    			  VAPId = (Integer)m.remove("VAPId");
	    			  if (radioIndex != null && VAPId != null) {
	    				  // A null SSID becomes a null key, which HashMap allows. Two VAPs with
	    				  // the same SSID share one key, so the row later in table order wins; for
	    				  // example the same SSID on radios 1 and 2 keeps only radio 2's counts.
	    				  ssid = (String)m.remove("VAPSSID");
	    				  // m is reused for the get result, which may be null and is then stored
	    				  // as the value for that SSID; an exception here aborts the whole loop
	    				  // through the outer catch.
	    				  m = snmpAdapter.get(attrs, getNewOIDWithIndex(this.oids, radioIndex+"."+VAPId));
	    				  res.put(ssid, m);
					  }
					}
				 }
			 }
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
