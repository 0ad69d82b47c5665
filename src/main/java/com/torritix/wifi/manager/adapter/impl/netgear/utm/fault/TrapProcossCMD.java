/*
 * Adapts StandardTrapProcossCMD to these devices by supplying the lookup tables the base trap
 * handler uses. Every getter returns a static map from the firewall fault package's TrapConstants.
 * The constructor forwards the sender address, trap PDU and receive time unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.fault;

import com.torritix.wifi.manager.adapter.impl.netgear.firewall.fault.TrapConstants;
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
	 * Returns the static map itself rather than a copy, so all handlers share one table.
	 */
	public Map getTrapTypeMapping(){
		return TrapConstants.TrapTypeMapping;
	}
	
	public Map getTrapSourceMapping(){
		return TrapConstants.TrapSourceMapping;
	}
	
	public Map getTrapSourceTypeMapping(){
		return TrapConstants.trapSourceTypeMapping;
	}
	
	public Map getTrap_Alert_Sourcetype_Mapping(){
		return TrapConstants.trap_alert_sourcetype_Mapping;
	}
	
	public Map getOIDNameMapping(){
		return TrapConstants.oidNameMapping;
	}
}
