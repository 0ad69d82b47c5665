/*
 * Collects TCP traffic for a node by reusing DeviceTCPTrafficCommand, passing only the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand
{

  public DeviceTCPTraffic(NodeInfo node)
  {
    super(node);
  }

}
