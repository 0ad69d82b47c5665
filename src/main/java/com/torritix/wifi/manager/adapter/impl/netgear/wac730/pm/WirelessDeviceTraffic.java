/*
 * Builds a per-WLAN traffic table over SNMP by fetching each column separately and combining the
 * results on wlanIndex. The first column seeds the list and each later column is merged into it.
 * The row whose wlanIndex is "0" is then dropped, and the parent class fills enum values before
 * the list is returned. Simulated nodes, a null first table and any exception all yield null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessDeviceTraffic extends WcNetgearColllect{

	private static Logger log =   Logger.getLogger(WirelessDeviceTraffic.class);
			 

	 /**
	  * Five column OIDs, used by position together with the parent's wnRadioattrs1 names.
	  */
	 private OID[] oids = {
	            new OID("1.3.6.1.4.1.4526.100.7.19.7.4.1.1"),
	            new OID("1.3.6.1.4.1.4526.100.7.19.7.4.1.2"),
	            new OID("1.3.6.1.4.1.4526.100.7.19.7.4.1.3"),
	            new OID("1.3.6.1.4.1.4526.100.7.19.7.4.1.4"),
	            new OID("1.3.6.1.4.1.4526.100.7.19.7.4.1.5")
	            };     
	    
	  
	    public WirelessDeviceTraffic(NodeInfo node){
	        super(node);
	    }
	  
	        @Override
	    public List<Map<String,Object>> collect()  {

	        if (node.isSimulator()) {            
	            return null;
	            
	        }
	        List<Map<String,Object>> list = null;
	        HHSnmpCmdAdapter snmpAdapter = null;

	        try {

	            snmpAdapter = ConfigCMD.getAdapter(node);
	            // Only column 0 is fetched here; its rows become the list that later columns are
	            // merged into.
	            list = snmpAdapter.getTable(new String[]{this.wnRadioattrs1[0]},
	                    new OID[]{this.oids[0]},
	                    new String[]{"wlanIndex"},
	                    new Integer[]{new Integer(2)});
	            
	            
	            // wnRadioattrs1 must not have more entries than oids, or oids[i] throws and the
	            // catch returns null.
	            for(int i=1; i<this.wnRadioattrs1.length;i++){
	                List listOther = snmpAdapter.getTable(new String[]{this.wnRadioattrs1[i]},
	                        new OID[]{this.oids[i]},
	                        new String[]{"wlanIndex"},
	                        new Integer[]{new Integer(2)});
	                
	                // Called once per extra column, with list as the target and "wlanIndex" as the
	                // key name.
	                ListPageUtils.setList1(list, listOther, "wlanIndex");
	            }
	            
	            
	            
	            if(list!=null){
	                for(Map m:list){
	                    // Only the first row whose trimmed wlanIndex is "0" is removed; e.g. " 0 "
	                    // also matches.
	                    if(m.get("wlanIndex")!=null && "0".equals(m.get("wlanIndex").toString().trim())){
	                        list.remove(m);
	                        // The break is required: continuing the for-each after a removal would
	                        // throw ConcurrentModificationException on standard java.util lists.
	                        break;
	                    }
	                }
	                super.setTrafficCollectEnumsMap(list);
	                return list;
	            }else{
	                // A null first column is only logged at debug level and falls through to the
	                // null return below.
	                log.debug("all is null");
	           }
	             
	            
	        } catch (Exception e) {
	            if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
	            e.printStackTrace();
	            log.error(e);
	            return null;
	        } finally {
	            
	            if (snmpAdapter != null) {
	                snmpAdapter.releaseSession();
	            }
	        }
	        return null;
	    }
	    
	    /**
	     * Ignores its arguments and returns the whole table.
	     */
	    public Object getByIndex(Map indexes,List<String> attrs){
	        return collect();
	    }
	
	
}
