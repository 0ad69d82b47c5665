/*
 * Processes an SNMP trap PDU from an SMI4 device by reusing the standard trap handling of its
 * superclass and supplying the lookup tables from TrapConstants. Each getter returns the shared
 * static map itself, so a change made through one instance is seen by every instance.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

/**
 * 
 * This is the command class of SMI4 network device SNMP trap process 
 */
public class TrapProcossCMD extends StandardTrapProcossCMD
{
    private static Logger log = Logger.getLogger(TrapProcossCMD.class);

    /**
     * The node IP, trap PDU and receipt time are passed unchanged to the superclass.
     */
    public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime)
    {
        super(nodeIP, trapPDU, receivedTime);

    }

    @Override
    public Map getTrapTypeMapping()
    {

        // Only this table has entries. The other getters return maps that TrapConstants leaves
        // empty.
        return TrapConstants.TrapTypeMapping;
    }

    @Override
    public Map getTrapSourceMapping()
    {
        return TrapConstants.TrapSourceMapping;
    }

    @Override
    public Map getTrapSourceTypeMapping()
    {
        return TrapConstants.trapSourceTypeMapping;
    }

    @Override
    public Map getTrap_Alert_Sourcetype_Mapping()
    {
        return TrapConstants.trap_alert_sourcetype_Mapping;
    }

    @Override
    public Map getOIDNameMapping()
    {
        return TrapConstants.oidNameMapping;
    }

}
