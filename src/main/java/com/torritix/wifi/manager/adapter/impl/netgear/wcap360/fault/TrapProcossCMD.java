/*
 * Adapts the standard trap processor to this device by overriding its mapping getters. Each getter
 * returns one of the static tables in TrapConstants. Every call and every instance gets the same
 * map object, so a change made through any getter is visible to all trap processing in this
 * package.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {
    private static Logger log = Logger.getLogger(TrapProcossCMD.class);

    /**
     * 构造函数..
     * 
     * @param nodeIP
     *            trap源ip
     * @param trapPDU
     *            消息内容
     * @param receivedTime
     *            接收时间
     */
    public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
        // The source IP, PDU and receive time go to the parent constructor unchanged, and nothing
        // else is set here.
        super(nodeIP, trapPDU, receivedTime);
    }

    /**
     * getTrapTypeMapping.
     * 
     * @return map
     */
    public Map getTrapTypeMapping() {
        return TrapConstants.TrapTypeMapping;
    }

    /**
     * getTrapSourceMapping.
     * 
     * @return map
     */
    public Map getTrapSourceMapping() {
        return TrapConstants.TrapSourceMapping;
    }

    /**
     * getTrapSourceTypeMapping.
     * 
     * @return map
     */
    public Map getTrapSourceTypeMapping() {
        return TrapConstants.trapSourceTypeMapping;
    }

    /**
     * getTrap_Alert_Sourcetype_Mapping.
     * 
     * @return map
     */
    public Map getTrap_Alert_Sourcetype_Mapping() {
        return TrapConstants.trap_alert_sourcetype_Mapping;
    }

    /**
     * getOIDNameMapping.
     * 
     * @return map
     */
    public Map getOIDNameMapping() {
        return TrapConstants.oidNameMapping;
    }
}
