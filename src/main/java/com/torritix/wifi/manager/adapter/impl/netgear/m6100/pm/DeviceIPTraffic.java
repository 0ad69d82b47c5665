/*
 * Reuses DeviceIPTrafficCommand unchanged; the constructor only forwards the node to it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic
  extends DeviceIPTrafficCommand
{
  public DeviceIPTraffic(NodeInfo node)
  {
    super(node);
  }
}
