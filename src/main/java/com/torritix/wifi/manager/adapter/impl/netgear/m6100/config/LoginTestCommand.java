/*
 * Every operation is a no-op that never contacts the device: set returns the Integer 0, and get,
 * getAll, create and delete return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class LoginTestCommand extends ConfigCMD
{
    private static Logger log = Logger.getLogger(LoginTestCommand.class);

    public LoginTestCommand(NodeInfo node)
    {
        super(node);
    }

    @Override
    public Object set(Object systemCredential) throws Exception
    {
        // The credential is never inspected, so null or any other value yields 0.
        return 0;
    }

    @Override
    public Object get(Object parameter)
    {
        return null;
    }

    @Override
    public Object getAll() throws Exception
    {
        return null;
    }

    @Override
    public Object create(Object parameter) throws Exception
    {
        return null;
    }

    @Override
    public Object delete(Object parameter) throws Exception
    {
        return null;
    }
}
