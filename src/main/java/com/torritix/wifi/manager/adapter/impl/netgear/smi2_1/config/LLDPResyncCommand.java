/*
 * Hands LLDP collection to the standard SwitchLLDPCommand for the same node and returns its getAll
 * result unchanged; create, delete, get and set return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.adapter.impl.standard.SwitchLLDPCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class LLDPResyncCommand extends ConfigCMD
{
    private static Logger log = Logger.getLogger(LLDPResyncCommand.class);


    public LLDPResyncCommand(NodeInfo node) {
        super(node);
    }


    public Object create(Object o) throws Exception {
        return null;
    }

    public Object delete(Object o) throws Exception {
        return null;
    }

    public Object get(Object o) throws Exception {
        return null;
    }

    public Object getAll() throws Exception {
        if(node == null){
            throw new Exception("Device does not exist in system");
        }
        
        // The null check above throws before a SwitchLLDPCommand is ever built for a missing node.
        return new SwitchLLDPCommand(node).getAll();
    }

    public Object set(Object o) throws Exception {
        return null;
    }
    
}
