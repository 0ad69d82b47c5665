/*
 * A device-specific trap processor. The constructor passes the sender address, the trap PDU and
 * the receive time to the standard processor. Each getter returns one of the static tables from
 * the constants class.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {
    private static Logger log = Logger.getLogger(TrapProcossCMD.class);

    public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {

        super(nodeIP, trapPDU, receivedTime);
    }

    /**
     * The getter returns the static map object itself, so every instance shares it and a change
     * made through it is seen by every instance.
     */
    public Map getTrapTypeMapping() {
        return TrapConstants.TrapTypeMapping;
    }

    public Map getTrapSourceMapping() {

        return TrapConstants.TrapSourceMapping;
    }

    public Map getTrapSourceTypeMapping() {
        return TrapConstants.trapSourceTypeMapping;
    }

    public Map getTrap_Alert_Sourcetype_Mapping() {

        return TrapConstants.trap_alert_sourcetype_Mapping;
    }

    public Map getOIDNameMapping() {
        return TrapConstants.oidNameMapping;
    }


}
