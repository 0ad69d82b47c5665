/*
 * Reuses the standard IP traffic command unchanged; the constructor only passes the node to the
 * parent.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand
{
  public DeviceIPTraffic(NodeInfo node)
  {
    super(node);
  }
}
