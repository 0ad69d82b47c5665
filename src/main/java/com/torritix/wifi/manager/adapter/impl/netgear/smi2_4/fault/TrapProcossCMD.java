/*
 * Supplies a trap-processing command whose behaviour comes from StandardTrapProcossCMD, with each
 * mapping getter overridden to return a table from TrapConstants.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {

	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

	/**
	 * Passes the sending node's IP, the received PDU and its arrival time straight to the base
	 * constructor, unchecked.
	 */
	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
	}

	/**
	 * Returns the shared static map itself, not a copy, so a change made through it is seen by
	 * every instance.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Map getTrapTypeMapping() {
		return TrapConstants.TrapTypeMapping;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getTrapSourceMapping() {
		return TrapConstants.TrapSourceMapping;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getTrapSourceTypeMapping() {
		return TrapConstants.trapSourceTypeMapping;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getTrap_Alert_Sourcetype_Mapping() {
		return TrapConstants.trap_alert_sourcetype_Mapping;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getOIDNameMapping() {
		return TrapConstants.oidNameMapping;
	}
}
