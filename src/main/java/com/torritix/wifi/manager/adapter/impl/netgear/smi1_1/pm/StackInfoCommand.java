/*
 * Collects stack information by passing an SNMP adapter from ConfigCMD to
 * StatckSwitchConfigCommand with the type "Smart_Switch" and returning its result. The adapter
 * session is released on every path; any exception is logged and yields null, and getByIndex
 * ignores its arguments and collects everything.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchConfigCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StackInfoCommand extends PMCollectCMD
{
  private static Logger log = Logger.getLogger(StackInfoCommand.class);

  public StackInfoCommand(NodeInfo node) {
    super(node);
  }

  @Override
  public Object collect() {
    this.node.getIpAddress();
    Map res = null;
    HHSnmpCmdAdapter snmpAdapter = null;
    try {
      snmpAdapter = ConfigCMD.getAdapter(this.node);

      StatckSwitchConfigCommand stackSwitchConfigCommand = new StatckSwitchConfigCommand(
        snmpAdapter, "Smart_Switch");
      // The finally block still runs after this return, so the session is released before the
      // caller receives the result.
      return stackSwitchConfigCommand.collect();
    } catch (Exception e) {
      log.error(e);
    }
    finally
    {
      if (snmpAdapter != null)
        snmpAdapter.releaseSession();
    }
    return null;
  }

  public Object getByIndex(Map indexes, List<String> attrs)
  {
    return collect();
  }
}
