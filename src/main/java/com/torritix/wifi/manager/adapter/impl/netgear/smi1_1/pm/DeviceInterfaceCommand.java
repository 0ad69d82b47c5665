/*
 * Reuses the standard interface monitoring command for a node; the constructor passes the node to
 * the parent, and the class adds only a class-level logger.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand
{
  public DeviceInterfaceCommand(NodeInfo node)
  {
    super(node);
  }

  private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
}
