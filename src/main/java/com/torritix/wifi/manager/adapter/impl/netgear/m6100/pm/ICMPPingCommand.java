/*
 * Returns ICMP ping measurements for the node's IP address from NetworkCmd.getICMPPingPM.
 * Simulator nodes get an empty map, and any exception yields null without logging.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ICMPPingCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(ICMPPingCommand.class);
  
  public ICMPPingCommand(NodeInfo node)
  {
    super(node);
  }
  
  public Map collect()
  {
    if (this.node.isSimulator())
    {
      return new HashMap();
    }
    try
    {
      return NetworkCmd.getICMPPingPM(this.node.getIpAddress());
    }
    catch (Exception ex) {}
    return null;
  }
  
  /**
   * Ignores both arguments and runs a fresh ping through collect.
   */
  public Object getByIndex(Map indexes, List<String> attrs)
  {
    return collect();
  }
}
