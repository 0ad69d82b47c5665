/*
 * Builds a list with one row map per enabled VAP, each holding ssid, vap_index, traffic counters
 * and the client count. It walks the VAP status table first, then does one get per enabled VAP
 * with the radio.VAP index suffix, and scales both byte counts down by 1000. Unlike the other
 * collectors here it returns a List of rows, not a map keyed by SSID.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class APNetworkWirelessCommand extends PMCollectCMD{
	private static Logger log = Logger.getLogger(APNetworkWirelessCommand.class);

	/**
	 * Five names pair with the five OIDs below by position; asso_client reads the same column
	 * (...7.5.1.8) that APNetworkClientsCommand names AuthenticatedClients.
	 */
	private static String[] trafficAttrs = { 
		"rx_packets",
	    "rx_bytes",
	    "tx_packets",
	    "tx_bytes",
	    "asso_client"
	   };

	  private OID[] trafficOids = { 
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.7")/*rx_packets*/,
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.4")/*rx_bytes*/,
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.6")/*tx_packets*/,
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.2"), /*tx_bytes*/
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.8")/*asso_client*/
	  };
	  
	  private static String[] vapStatusAttrs = {
			  "ssid",
			  "AP_WS_ENABLED"
	  };

	  private OID[] vatStatusOids = { 
			  new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.4"),/*ssid*/
			  new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.3")/*VAP enabled*/
	  };

	  
	  public APNetworkWirelessCommand(NodeInfo node)
	  {
	    super(node);
	  }

	  public List collect()
	  {
	    this.node.getIpAddress();
	    Map res = null;
	    HHSnmpCmdAdapter snmpAdapter = null;
	    try{
	      snmpAdapter = ConfigCMD.getAdapter(node);
	      Integer[] indexTypes = new Integer[]{new Integer(2), new Integer(2)};
	      // Each row gets APRadioInterface and vap_index as keys, besides ssid and AP_WS_ENABLED.
	      List vapStatus = snmpAdapter.getTable(vapStatusAttrs, vatStatusOids, new String[]{"APRadioInterface", "vap_index"}, indexTypes);
	      List traffics = new Vector();
	      if (vapStatus == null || vapStatus.size() <=0){
	    	  return null;
	      }else{
	    	  res = new HashMap();
	    	  Map m = null;
	    	  String radionIndex = null;
	    	  String vapIndex = null;
	    	  String vapEnabled = null;
	    	  for(int i=0;i<vapStatus.size();i++) {
	    		  m = (Map)vapStatus.get(i);
	    		  // The radio index is removed, so it does not appear in the output, while
	    		  // vap_index stays. A missing index throws, and the outer catch turns the whole
	    		  // result into null.
	    		  radionIndex = m.remove("APRadioInterface").toString();
	    		  vapIndex = m.get("vap_index").toString();
	    		  // A row without AP_WS_ENABLED throws here and makes the whole result null.
	    		  vapEnabled = m.remove("AP_WS_ENABLED").toString();
	    		  // Only an exact "0" counts as disabled; no trimming is done here, unlike
	    		  // APNetworkClientsCommand.
	    		  if (vapEnabled == null || !vapEnabled.equals("0")) {
	    			  // The row joins the list before the traffic get, so it stays, with only ssid
	    			  // and vap_index, if that get fails.
	    			  traffics.add(m);
	    			  try{
	    				  Map trafficMap = snmpAdapter.get(trafficAttrs, getNewOIDWithIndex(this.trafficOids, radionIndex+"."+vapIndex));
	    				  if (trafficMap != null) {
	    					  // The counters are merged into the row; a key present in both takes
	    					  // the counter's value.
	    					  m.putAll(trafficMap);
	    				  }
		    			}catch(Exception ex){
		    				log.error(ex);
		    			}
	    			  //Convert bytes to kilobytes.
	    			  try{
	    				  // Integer division truncates, so 2999 bytes becomes 2. A missing or
	    				  // non-numeric value is left unchanged.
	    				  m.put("rx_bytes",Long.parseLong(m.get("rx_bytes").toString())/1000);
	    			  }catch(Exception ex){}
	    			  try{
	    				  m.put("tx_bytes",Long.parseLong(m.get("tx_bytes").toString())/1000);
	    			  }catch(Exception ex){}
	    		  }
	    	  } 
	      }
	      // Empty when every VAP is disabled, whereas an empty status table gives null.
	      return traffics;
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
		// Ignores both arguments and returns the full list.
		return collect();
	}
}
