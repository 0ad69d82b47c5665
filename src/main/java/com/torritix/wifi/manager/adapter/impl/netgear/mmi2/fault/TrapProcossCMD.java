/*
 * Specializes the standard trap processor for MMI2 devices by supplying the shared tables from
 * TrapConstants. The constructor only forwards the sender address, the PDU and the receive time to
 * StandardTrapProcossCMD. Each getter returns the same static map on every call, not a copy.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi2.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {

    public TrapProcossCMD(String nodeIP,PDU trapPDU,Date receivedTime) {
        super(nodeIP,trapPDU,receivedTime);
    }

    private static Logger log=Logger.getLogger(TrapProcossCMD.class);

    @Override
    public Map getTrapTypeMapping() {
        return TrapConstants.TrapTypeMapping;
    }

    @Override
    public Map getTrapSourceMapping() {
        return TrapConstants.TrapSourceMapping;
    }
    
    @Override
    public Map getTrapSourceTypeMapping() {
        return TrapConstants.trapSourceTypeMapping;
    }
    
    @Override
    public Map getTrap_Alert_Sourcetype_Mapping() {
        return TrapConstants.trap_alert_sourcetype_Mapping;
    }
    @Override
    public Map getOIDNameMapping() {
        return TrapConstants.oidNameMapping;
    }
}
