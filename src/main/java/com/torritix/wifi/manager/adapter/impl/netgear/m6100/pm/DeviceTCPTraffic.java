/*
 * Reuses DeviceTCPTrafficCommand unchanged; the constructor only forwards the node to it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic
  extends DeviceTCPTrafficCommand
{
  public DeviceTCPTraffic(NodeInfo node)
  {
    super(node);
  }
}
