/*
 * Reuses the standard TCP traffic command unchanged; the constructor only passes the node to the
 * parent.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand
{
  public DeviceTCPTraffic(NodeInfo node)
  {
    super(node);
  }
}
