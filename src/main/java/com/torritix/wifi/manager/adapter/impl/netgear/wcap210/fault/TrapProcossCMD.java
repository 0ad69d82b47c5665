package com.torritix.wifi.manager.adapter.impl.netgear.wcap210.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

/**
 * trap handler
 */
public class TrapProcossCMD extends StandardTrapProcossCMD
{
    private static Logger log = Logger.getLogger(TrapProcossCMD.class);
    
    /**
     * @param nodeIP ip address
     * @param trapPDU trap data
     * @param receivedTime received time
     */
    public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime)
    {
        super(nodeIP, trapPDU, receivedTime);
        
    }

    /**
     * trap type mapping
     */
    public Map getTrapTypeMapping()
    {
        return TrapConstants.TrapTypeMapping;
    }

    /**
     * trap source mapping
     */
    public Map getTrapSourceMapping()
    {
        return TrapConstants.TrapSourceMapping;
    }

    /**
     * trap source type mapping
     */
    public Map getTrapSourceTypeMapping()
    {
        return TrapConstants.trapSourceTypeMapping;
    }

    /**
     * trap alert source type mapping
     */
    public Map getTrap_Alert_Sourcetype_Mapping()
    {
        return TrapConstants.trap_alert_sourcetype_Mapping;
    }

    /**
     * OID name mapping
     */
    public Map getOIDNameMapping()
    {
        return TrapConstants.oidNameMapping;
    }
}
