/*
 * Adapts the standard trap processing command to this switch family by supplying its lookup maps
 * from TrapConstants. The constructor passes the sender IP, trap PDU and receive time unchanged to
 * the base class. Each getter returns the shared static map itself, not a copy, so a change made
 * through one instance is seen by all of them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD{
	private static Logger log = Logger.getLogger(TrapProcossCMD.class);
	
	public TrapProcossCMD(String nodeIP,PDU trapPDU, Date trapRecvTime)
	{
		super(nodeIP,trapPDU, trapRecvTime);
	}

	@Override
	public Map getTrapTypeMapping()
	{
		return TrapConstants.TrapTypeMapping;
	}
	
	public Map getTrapSourceMapping()
    {
        return TrapConstants.TrapSourceMapping;
    }
    
    public Map getTrapSourceTypeMapping()
    {
        return TrapConstants.trapSourceTypeMapping;
    }

    public Map getTrap_Alert_Sourcetype_Mapping()
    {
        return TrapConstants.trap_alert_sourcetype_Mapping;
    }
    
    public Map getOIDNameMapping()
    {
        return TrapConstants.oidNameMapping;
    }

}
