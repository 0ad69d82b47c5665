/*
 * Reads four wired-interface counters as scalars in one get and scales both byte counts down by
 * 1000. It returns a map of Long values, or null when the read gives nothing or throws. The
 * adapter session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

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

public class APWireTrafficCommand extends PMCollectCMD{
	private static Logger log = Logger.getLogger(APWireTrafficCommand.class);
    /**
     * Names pair with oids by position; the OIDs end in .0 as scalar instances, so no index suffix
     * is added.
     */
    public static String[] attrs = { 
    	   "tx_bytes",
    	   "rx_bytes",
    	   "tx_packets",
    	   "rx_packets"
    	};
    
    private OID[] oids = { 
		  new OID("1.3.6.1.4.1.4526.100.7.10.7.1.4.0")/*tx_bytes*/,
		  new OID("1.3.6.1.4.1.4526.100.7.10.7.1.3.0")/*rx_bytes*/,
		  new OID("1.3.6.1.4.1.4526.100.7.10.7.1.2.0")/*tx_packets*/,
		  new OID("1.3.6.1.4.1.4526.100.7.10.7.1.1.0")/*rx_packets*/
    };

    
    public APWireTrafficCommand(NodeInfo node)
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
        res = snmpAdapter.get(attrs, oids);
        if (res == null) return null;
        
        //Convert bytes to kilobytes
        try{
  		  // Integer division truncates, so 12345 bytes becomes 12. A missing or non-numeric value
  		  // keeps its raw form.
  		  res.put("tx_bytes",Long.parseLong(res.get("tx_bytes").toString())/1000);
  	    }catch(Exception ex){}
  	    try{
  		   res.put("rx_bytes",Long.parseLong(res.get("rx_bytes").toString())/1000);
  		}catch(Exception ex){}
  		
  		// Copies each entry as a Long and drops any that fail to parse, so the result can hold
  		// fewer than four keys. The scaled byte counts are already Long and simply go through
  		// toString and back.
  		Map<String,Long> m = new HashMap();
  		Iterator iter = res.keySet().iterator();
  		Object key = null;
  		while(iter.hasNext()) {
  			key = iter.next();
  			try{
  				m.put(key.toString(), new Long(res.get(key).toString()));
  			}catch(Exception ex){};
  		}

        return m;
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
		// Ignores both arguments and reruns the single get.
		return collect();
	}
}
