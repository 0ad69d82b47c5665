/*
 * Collects ICMP ping measurements for a node's IP address through the network tool helper.
 * Simulator nodes get an empty map without any network call, any exception yields null, and
 * getByIndex ignores its arguments and does a full collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.pm;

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

  public ICMPPingCommand(NodeInfo node) {
    super(node);
  }

  @Override
  public Map collect() {
    if (this.node.isSimulator()) {
      return new HashMap();
    }
    try {
      return NetworkCmd.getICMPPingPM(this.node.getIpAddress()); } catch (Exception e) {
    }
    return null;
  }

  public Object getByIndex(Map indexes, List<String> attrs)
  {
    return collect();
  }
}
