/*
 * Reuses the standard UDP traffic command unchanged; the constructor only passes the node to the
 * parent.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand
{
  public DeviceUDPTraffic(NodeInfo node)
  {
    super(node);
  }
}
