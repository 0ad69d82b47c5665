/*
 * Collects a single value for the AP: its total of associated clients. It reads the same per-radio
 * counter twice with different index suffixes and adds the two readings. The SNMP adapter comes
 * from ConfigCMD and its session is released in finally on every path.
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

/*
Client counter monitor: sums the associated clients of the radios
indexed 24 (2.4G) and 50 (5G) under 1.3.6.1.4.1.4526.100.7.10.7.4.1.1.
*/
public class APClientCountersCommand extends PMCollectCMD
{
	  private static Logger log = Logger.getLogger(APClientCountersCommand.class);
	  /**
	   * Names pair with oids by position, and the adapter's result map is keyed by these names.
	   */
	  public static String[] attrs = { 
		"asso_client"
	   };
	  
	  
	  private OID[] oids = { 
			  new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.1")/*asso_client*/
	  };
	  
	  public APClientCountersCommand(NodeInfo node)
	  {
	    super(node);
	  }
	  
	  public Map collect()
	  {
	    this.node.getIpAddress();
	    Map res = null;
	    HHSnmpCmdAdapter snmpAdapter = null;
	    // Starts at 0, so a radio whose read fails, returns null or holds a non-numeric value adds
	    // nothing; for example 7 on index 24 and a failed read on index 50 give 7.
	    long clientNumbers = 0;
	    try{
	      snmpAdapter = ConfigCMD.getAdapter(node);
	      Object clients = null;
	      try{
	    	  // The index suffix is applied through the inherited getNewOIDWithIndex; any
	    	  // exception from this read is swallowed, so the 5G read below still runs.
	    	  res = snmpAdapter.get(attrs, getNewOIDWithIndex(this.oids, "24"));
	    	  //for 24G
	          if (res !=null){
	        	  clients = res.get("asso_client");
	        	  if (clients != null) {
	        		  try{
	        			  // new Long(String) parses a decimal string; a NumberFormatException is
	        			  // swallowed and leaves the total unchanged.
	        			  clientNumbers += new Long(clients.toString());
	        		  }catch(Exception ex){}
          }
	        }
	      }catch(Exception ex){}
	      //for 5G
	      try{
	    	  res = snmpAdapter.get(attrs, getNewOIDWithIndex(this.oids, "50"));
	          if (res !=null){
	        	  clients = res.get("asso_client");
	        	  if (clients != null) {
	        		  try{
	        			  clientNumbers += new Long(clients.toString());
	        		  }catch(Exception ex){}
	        	  }
	          }
	      }catch(Exception ex){}
	      
	      // The map always holds asso_client, even when both reads failed, so a 0 here cannot be
	      // told apart from a failure.
	      Map m = new HashMap();
	      m.put("asso_client", clientNumbers);
	      return m;
	    }
	    catch (Exception e)
	    {
	      // Only failures outside the two guarded reads, such as getting the adapter, reach here,
	      // and they lead to the null return.
	      log.error(e);
	    }
	    finally
	    {
	      if (snmpAdapter != null) snmpAdapter.releaseSession();
	    }
	    
	    return null;
	  
	  }
	  
	  public Object getByIndex(Map indexes, List<String> attrs)
	  {
	    // Ignores both arguments and reruns the whole collection.
	    return collect();
	  }
}
