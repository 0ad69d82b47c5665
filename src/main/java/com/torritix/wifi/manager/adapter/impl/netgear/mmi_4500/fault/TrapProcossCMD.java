package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.fault;

import java.util.Date;

import org.snmp4j.PDU;

/**
 * Trap process command of the M4500; it sends the managed-switch traps of the MMI10 family and
 * uses their mappings.
 */
public class TrapProcossCMD extends com.torritix.wifi.manager.adapter.impl.netgear.mmi10.fault.TrapProcossCMD {

    /**
     * This adds no behaviour; all trap handling comes from the MMI10 parent.
     */
    public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
        super(nodeIP, trapPDU, receivedTime);
    }
}
