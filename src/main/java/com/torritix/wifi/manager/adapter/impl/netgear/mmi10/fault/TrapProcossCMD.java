/*
 * Adapts StandardTrapProcossCMD to this device type by returning the shared TrapConstants tables
 * from each mapping getter, while the constructor passes the node address, trap PDU and receive
 * time straight to the base class. The getters hand out the static maps themselves, so a caller
 * that modifies one changes it for every processor instance.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

/**
 * Trap process command supplying the trap mappings of this device type.
 */
public class TrapProcossCMD extends StandardTrapProcossCMD {

    public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
        super(nodeIP, trapPDU, receivedTime);
    }

    private static Logger log = Logger.getLogger(TrapProcossCMD.class);

    /**
     * return TrapTypeMapping
     */
    public Map getTrapTypeMapping() {
        return TrapConstants.TrapTypeMapping;
    }

    /**
     * return TrapSourceMapping
     */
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
