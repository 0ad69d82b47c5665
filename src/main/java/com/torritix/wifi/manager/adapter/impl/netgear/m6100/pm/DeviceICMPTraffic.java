/*
 * Reuses DeviceICMPTrafficCommand unchanged; the constructor only forwards the node to it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic
  extends DeviceICMPTrafficCommand
{
  public DeviceICMPTraffic(NodeInfo node)
  {
    super(node);
  }
}
