/*
 * Collects ping data for a node through NetworkCmd.getICMPPingPM. A simulated node yields an empty
 * map and any failure yields null, so callers must handle both.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ICMPPingCommand extends PMCollectCMD {
   private static Logger log = Logger.getLogger(ICMPPingCommand.class);
   
   public ICMPPingCommand(NodeInfo node) {
	super(node);
   }

   public Map collect(){
	   if(node.isSimulator()){
		   return new HashMap();
	   }
	   else{
			try {
				return NetworkCmd.getICMPPingPM(node.getActiveIpAddress());
			} catch (Exception ex) {
				return null;
			}
	   }
   }
   
   /**
    * Ignores the indexes and attribute list and returns the full collection.
    */
   public Object getByIndex(Map indexes, List<String> pmAttributes) {
        return collect();
   }

}
