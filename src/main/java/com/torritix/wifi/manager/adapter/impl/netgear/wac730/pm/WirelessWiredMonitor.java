/*
 * Reads four wired-side scalar values from a non-simulated access point with a single SNMP get.
 * The resulting map goes to the inherited setWiredEnums and is then returned. Simulated nodes, a
 * null reply and any exception give null, and a session that was acquired is released in the
 * finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWiredMonitor extends WcNetgearColllect 
{
	 private static Logger log =Logger.getLogger(WirelessSSIDmonitor.class);
	 public WirelessWiredMonitor (NodeInfo node)
	    {
	           super(node);
	    }
	
	 // scalar counters, one per entry of wnWiredAttr
	 private OID[] oids =
	 {
			 new OID("1.3.6.1.4.1.4526.100.7.19.7.1.1.0"),
			 new OID("1.3.6.1.4.1.4526.100.7.19.7.1.2.0"),
			 new OID("1.3.6.1.4.1.4526.100.7.19.7.1.3.0"),
			 new OID("1.3.6.1.4.1.4526.100.7.19.7.1.4.0")
	 };
	 @Override
	 public Object collect()
	 {
		 if (node.isSimulator())
		    {
		        return null;
		    }
		 Map res = null;
		 HHSnmpCmdAdapter snmpAdapter = null;
		 try
		 {
			 snmpAdapter =ConfigCMD.getAdapter(this.node);
			 // Names and OIDs pair by position, so wnWiredAttr must list its names in the same
			 // order as this array; each OID ends in .0, the SNMP instance suffix for a scalar.
			 res = snmpAdapter.get(wnWiredAttr, this.oids);
			 if (res == null )
			 {
				log.debug("all is null");
			    return null; 
			 }
			 super.setWiredEnums(res);
			
		 }catch(Exception e)
		 {
			 if (PropertiesUtils.getSystemDebug())
	         {
	             e.printStackTrace();
	         }
	         log.error(e);
	         return null;
		 }
		 finally
		 {
			 if (snmpAdapter != null)
			 {
			     snmpAdapter.releaseSession();
			 }
		 } 
		 return res;
	 }

	 /**
	  * Ignores its arguments and re-runs collect.
	  */
	 public Object getByIndex(Map indexes, List<String> attrs)
	 {
		 return this.collect();
	 }
}
