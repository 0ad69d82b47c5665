/*
 * Collects switch data over SNMP by opening an adapter for the node through ConfigCMD and handing
 * it, with the argument "Smart_Switch", to StatckSwitchConfigCommand. Any session it opened is
 * released in finally. Failures are logged and reported as null, and getByIndex ignores its
 * arguments and returns the same full collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchConfigCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StackInfoCommand extends PMCollectCMD{
    
    private static Logger log = Logger.getLogger(StackInfoCommand.class);

    public StackInfoCommand(NodeInfo _node)
    {
        super(_node);
    }

    @Override
    public Object collect()
    {
        node.getIpAddress();
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            return new StatckSwitchConfigCommand(snmpAdapter,"Smart_Switch").collect();
        }
        catch (Exception e)
        {
            log.error(e);
            return null;
        }
        finally
        {
            if (snmpAdapter != null)
                snmpAdapter.releaseSession();
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return collect();
    }

    
}
