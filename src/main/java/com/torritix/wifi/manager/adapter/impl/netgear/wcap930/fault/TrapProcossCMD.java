/*
 * Handles traps for this device by reusing StandardTrapProcossCMD and supplying the device's
 * lookup tables from TrapConstants. Each of the five getters returns the shared static map itself,
 * so a caller that modifies a returned map changes it for every instance.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {
	private static Logger log = Logger.getLogger(TrapProcossCMD.class);
	/**
	 * Passes the sender address, trap PDU and receive time unchanged to the superclass.
	 */
	public TrapProcossCMD(final String nodeIP, final PDU trapPDU, final Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
	}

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
