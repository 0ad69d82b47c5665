/*
 * Adapts the standard trap processor to the m6100 by returning the TrapConstants tables from its
 * getters, while the constructor passes the sending node's IP, the trap PDU and the receipt time
 * to StandardTrapProcossCMD. Each getter returns the shared static map itself, not a copy.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD{

	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
	}
	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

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
