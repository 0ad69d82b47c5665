/*
 * Reuses DeviceUDPTrafficCommand unchanged; the constructor only forwards the node to it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic
  extends DeviceUDPTrafficCommand
{
  public DeviceUDPTraffic(NodeInfo node)
  {
    super(node);
  }
}
