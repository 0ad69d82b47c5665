/*
 * Rejects a null node, then answers getAll by delegating to SwitchLLDPCommand with the same node;
 * create, delete, get and set return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.config;

import com.torritix.wifi.manager.adapter.impl.standard.SwitchLLDPCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class LLDPResyncCommand  extends ConfigCMD
{
    public LLDPResyncCommand (NodeInfo node)
    {
        super(node);
    }
    
    private static Logger log = Logger.getLogger(LLDPResyncCommand.class);

    @Override
    public Object create (Object parameter) throws Exception
    {
        return null;
    }

    @Override
    public Object delete (Object parameter) throws Exception
    {
        return null;
    }

    @Override
    public Object get (Object parameter) throws Exception
    {
        return null;
    }

    @Override
    public Object getAll () throws Exception
    {
        if(node == null)
        {
            throw new Exception("Device does not exist in system");
        }
        // Result and exceptions come straight from SwitchLLDPCommand, with nothing cached or
        // changed here.
        return new SwitchLLDPCommand(node).getAll();
    }

    @Override
    public Object set (Object parameter) throws Exception
    {
        return null;
    }
}
